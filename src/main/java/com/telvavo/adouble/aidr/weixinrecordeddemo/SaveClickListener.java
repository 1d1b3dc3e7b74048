package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;
import android.widget.Toast;

/**
 * 保存: keeps the recording. saveMedia writes its thumbnail and row (again, so a press before the
 * first prepare saves it too) and sets the result; the screen then returns to its caller.
 */
class SaveClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    SaveClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveMedia();
        Toast.makeText(activity.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}

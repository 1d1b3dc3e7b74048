/*
 * Retake handler. It asks the user to record again, deletes the file at uploadPath, returns
 * RESULT_OK with an empty path extra, and closes the playback screen.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * 重拍
 */
class RetakeClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    RetakeClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(activity.getApplicationContext(), "请重新录制", Toast.LENGTH_LONG).show();
        // The result of delete is ignored, so a missing file does not block the retake.
        new File(activity.uploadPath).delete();
        Intent intent = new Intent();
        intent.putExtra("path", "");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}

package com.telvavo.adouble.aidr.ui;

import android.view.View;

// 文字大小变小
class TextSizeDecreaseListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    TextSizeDecreaseListener(RecordVideoActivity recordVideoActivity) {
        this.activity = recordVideoActivity;
    }

    @Override
    public void onClick(View v) {
        RecordVideoActivity.frameRate -= 2;
        if (RecordVideoActivity.frameRate < 0) {
            RecordVideoActivity.frameRate = 0;
        }

        activity.speechEditText.setTextSize(RecordVideoActivity.frameRate);
    }
}

package com.telvavo.adouble.aidr.ui;

import android.view.View;

// 文字颜色循环
class TextColorCycleListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    TextColorCycleListener(RecordVideoActivity recordVideoActivity) {
        this.activity = recordVideoActivity;
    }

    @Override
    public void onClick(View v) {
        if (RecordVideoActivity.recordState >= activity.statusColors.length) {
            RecordVideoActivity.recordState = 0;
        }

        activity.speechEditText.setTextColor(activity.getResources().getColor(activity.statusColors[RecordVideoActivity.recordState]));
        RecordVideoActivity.recordState += 1;
    }
}

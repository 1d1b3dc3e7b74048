/*
 * Click listener that steps the speech text through the activity's status colors, one per click,
 * wrapping to the first after the last.
 */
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
        // textColorIndex is static and wraps before it is read. With a length of 4, an index of 4
        // gives color 0 and leaves the index at 1.
        if (RecordVideoActivity.textColorIndex >= activity.statusColors.length) {
            RecordVideoActivity.textColorIndex = 0;
        }

        activity.speechEditText.setTextColor(activity.getResources().getColor(activity.statusColors[RecordVideoActivity.textColorIndex]));
        RecordVideoActivity.textColorIndex += 1;
    }
}

/*
 * Click listener that gives the call text the next color from the activity's color list on each
 * click, wrapping back to the first.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

// 文字颜色循环
class TextColorCycleChildListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    TextColorCycleChildListener(RecordVideoChildActivity recordVideoChildActivity) {
        this.activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(View v) {
        // The index is static, so it is shared by every instance. It is checked before use: with
        // three colors, an index of 3 resets to 0, color 0 is applied and the index becomes 1.
        if (RecordVideoChildActivity.textColorIndex >= activity.textColors.length) {
            RecordVideoChildActivity.textColorIndex = 0;
        }

        activity.callTextEdit.setTextColor(activity.getResources().getColor(activity.textColors[RecordVideoChildActivity.textColorIndex]));
        RecordVideoChildActivity.textColorIndex += 1;
    }
}

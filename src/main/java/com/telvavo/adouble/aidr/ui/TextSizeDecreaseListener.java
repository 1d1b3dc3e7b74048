/*
 * Click listener that shrinks the speech text by 2 per click.
 */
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
        RecordVideoActivity.textSize -= 2;
        // The shared static size is clamped at 0. From 1, one click gives 0 rather than -1, and
        // later clicks stay at 0.
        if (RecordVideoActivity.textSize < 0) {
            RecordVideoActivity.textSize = 0;
        }

        activity.speechEditText.setTextSize(RecordVideoActivity.textSize);
    }
}

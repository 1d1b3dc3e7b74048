/*
 * Click listener that grows the speech text by 2 per click.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

// 文字大小变大
class TextSizeIncreaseListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    TextSizeIncreaseListener(RecordVideoActivity recordVideoActivity) {
        this.activity = recordVideoActivity;
    }

    @Override
    public void onClick(View v) {
        // textSize is static, so the new size is shared with the decrease listener and every
        // screen instance. setTextSize reads it as scaled pixels.
        RecordVideoActivity.textSize += 2;
        activity.speechEditText.setTextSize(RecordVideoActivity.textSize);
    }
}

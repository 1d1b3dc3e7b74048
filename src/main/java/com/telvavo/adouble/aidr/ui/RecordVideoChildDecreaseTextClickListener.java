package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * Shrinks the text by 2 per tap, clamped at 0: 5, 3, 1, 0. frameRate is static, so the size is
 * shared by every instance while the process lives.
 */
class RecordVideoChildDecreaseTextClickListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    RecordVideoChildDecreaseTextClickListener(RecordVideoChildActivity recordVideoChildActivity) {
        activity = recordVideoChildActivity;
    }

    public void onClick(View view) {
        RecordVideoChildActivity.frameRate -= 2;
        if (RecordVideoChildActivity.frameRate < 0) {
            RecordVideoChildActivity.frameRate = 0;
        }
        activity.callTextEdit.setTextSize(RecordVideoChildActivity.frameRate);
    }
}

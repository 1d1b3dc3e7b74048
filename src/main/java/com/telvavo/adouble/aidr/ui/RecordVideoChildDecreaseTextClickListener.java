package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * Shrinks the text by 2 per tap, clamped at 0: 5, 3, 1, 0. textSize is static, so the size is
 * shared by every instance while the process lives.
 */
class RecordVideoChildDecreaseTextClickListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    RecordVideoChildDecreaseTextClickListener(RecordVideoChildActivity recordVideoChildActivity) {
        activity = recordVideoChildActivity;
    }

    public void onClick(View view) {
        RecordVideoChildActivity.textSize -= 2;
        if (RecordVideoChildActivity.textSize < 0) {
            RecordVideoChildActivity.textSize = 0;
        }
        activity.callTextEdit.setTextSize(RecordVideoChildActivity.textSize);
    }
}

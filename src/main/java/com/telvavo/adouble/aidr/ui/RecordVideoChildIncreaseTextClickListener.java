/*
 * Enlarges the call text by 2 on each click, so 16 becomes 18. The size is a static field shared
 * by all instances, and it has no upper limit.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class RecordVideoChildIncreaseTextClickListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    RecordVideoChildIncreaseTextClickListener(RecordVideoChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecordVideoChildActivity.textSize += 2;
        this.activity.callTextEdit.setTextSize(RecordVideoChildActivity.textSize);
    }
}

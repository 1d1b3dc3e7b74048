package com.telvavo.adouble.aidr.ui;

import android.view.View;

class RecordVideoChildTextSizeListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    RecordVideoChildTextSizeListener(RecordVideoChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap adds 2 to the static size shared by every instance, then applies it to the edit
        // field.
        RecordVideoChildActivity.frameRate += 2;
        this.activity.callTextEdit.setTextSize(RecordVideoChildActivity.frameRate);
    }
}

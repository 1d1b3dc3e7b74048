package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.ui.view.PlaySetDialog;

class SaveSelectionListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;
    final PlaySetDialog dialog;

    SaveSelectionListener(RecordVideoChildActivity activity, PlaySetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Stores the auto-speak choice. Speech info loads only with more than 200 MB free;
        // otherwise the dialog just closes.
        this.activity.autoSpeak = this.dialog.isPlaySet();
        this.dialog.dismiss();
        if (this.activity.freeStorageMb > ((long) 200)) {
            this.activity.loadSpeechInfo();
        }
    }
}

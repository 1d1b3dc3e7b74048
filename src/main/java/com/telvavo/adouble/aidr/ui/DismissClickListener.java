package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.ui.view.PopupDialog;

class DismissClickListener implements View.OnClickListener {
    final VoiceClickListener owner;
    final PopupDialog dialog;

    DismissClickListener(VoiceClickListener voiceclicklistener, PopupDialog popupdialog) {
        this.owner = voiceclicklistener;
        this.dialog = popupdialog;
    }

    public void onClick(View view) {
        owner.activity.saveAudioRecord();
        dialog.dismiss();
    }
}

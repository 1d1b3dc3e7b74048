/*
 * Speed option from the child recording dialog: it sets the shared speechRate to 0, builds the
 * speech player with 225, initialises it, starts recording and dismisses the dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.TipDialog;

class SpeedOption225Listener implements View.OnClickListener {
    final ChildRecordClickListener parent;
    final TipDialog dialog;

    SpeedOption225Listener(ChildRecordClickListener parent, TipDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        RecordVideoChildActivity.speechRate = 0;
        // Rate 225 is the same rate that ChildRecordClickListener uses when autoSpeak is off.
        this.parent.activity.speechPlayer = SpeechManager.getInstance(this.parent.activity.uiHandler, 225L);
        this.parent.activity.initSpeech(this.parent.activity.speechPlayer);
        this.parent.activity.startRecording();
        this.dialog.dismiss();
    }
}

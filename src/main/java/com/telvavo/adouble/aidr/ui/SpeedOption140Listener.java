/*
 * Speed option from the child recording dialog: it sets the shared speechRate to 500, builds the
 * speech player with 140, initialises it, starts recording and dismisses the dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.TipDialog;

class SpeedOption140Listener implements View.OnClickListener {
    final ChildRecordClickListener parent;
    final TipDialog dialog;

    SpeedOption140Listener(ChildRecordClickListener parent, TipDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // speechRate is static, so the value stays shared by all RecordVideoChildActivity
        // instances until another option overwrites it.
        RecordVideoChildActivity.speechRate = 500;
        this.parent.activity.speechPlayer = SpeechManager.getInstance(this.parent.activity.uiHandler, 140L);
        this.parent.activity.initSpeech(this.parent.activity.speechPlayer);
        this.parent.activity.startRecording();
        this.dialog.dismiss();
    }
}

/*
 * Speed option from the child recording dialog: it sets the shared speechRate to 300, builds the
 * speech player with 150, initialises it, starts recording and dismisses the dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.TipDialog;

class SpeedOption150Listener implements View.OnClickListener {
    final ChildRecordClickListener parent;
    final TipDialog dialog;

    SpeedOption150Listener(ChildRecordClickListener parent, TipDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Being static, this value stays in place for later recordings until another speed option
        // overwrites it.
        RecordVideoChildActivity.speechRate = 300;
        this.parent.activity.speechPlayer = SpeechManager.getInstance(this.parent.activity.uiHandler, 150L);
        this.parent.activity.initSpeech(this.parent.activity.speechPlayer);
        this.parent.activity.startRecording();
        this.dialog.dismiss();
    }
}

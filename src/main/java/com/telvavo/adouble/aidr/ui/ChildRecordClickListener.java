/*
 * Click handler that starts a child recording. It refuses with a toast until the activity's
 * isCallEnded flag is set. Then it either asks for a speech speed through a TipDialog (when
 * autoSpeak is on) or starts at once at rate 225.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.TipDialog;

class ChildRecordClickListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    ChildRecordClickListener(RecordVideoChildActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.isCallEnded) {
            if (this.activity.autoSpeak) {
                // let the user pick a speech speed first
                TipDialog dialog = new TipDialog(this.activity);
                dialog.show();
                // The title, message and confirm views map to rates 225, 150 and 140. Each
                // listener creates the speech player, calls initSpeech, starts recording and
                // dismisses the dialog.
                dialog.getTitleView().setOnClickListener(new SpeedOption225Listener(this, dialog));
                dialog.getMessageView().setOnClickListener(new SpeedOption150Listener(this, dialog));
                dialog.getConfirmView().setOnClickListener(new SpeedOption140Listener(this, dialog));
            } else {
                // Without autoSpeak, the player is built at rate 225 and initialised before
                // startRecording is called, the same order the speed listeners use.
                this.activity.speechPlayer = SpeechManager.getInstance(this.activity.uiHandler, 225L);
                this.activity.initSpeech(this.activity.speechPlayer);
                this.activity.startRecording();
            }
        } else {
            this.activity.showToast("话术仍在获取中");
        }

    }
}

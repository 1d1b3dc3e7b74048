/*
 * Click handler for the title view of the speed-choice TipDialog. It sets the static speechRate to
 * 0 and builds the speech player with 225, the same value used when autoSpeak is off. It then
 * initialises that player, starts recording, and dismisses the dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.TipDialog;

class RecordVideoMidSpeedListener implements View.OnClickListener {
    final TipDialog dialog;
    final RecordVideoRecordClickListener owner;
    RecordVideoMidSpeedListener(RecordVideoRecordClickListener recordVideoRecordClickListener, TipDialog tipDialog){
        this.owner= recordVideoRecordClickListener;
        this.dialog= tipDialog;
    }

    @Override
    public void onClick(View v) {
        RecordVideoActivity.speechRate = 0;
        owner.activity.speechPlayer = SpeechManager.getInstance(owner.activity.mainHandler, 225L);
        owner.activity.initSpeech(owner.activity.speechPlayer);
        owner.startRecording();
        dialog.dismiss();
    }
}

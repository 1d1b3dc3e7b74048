/*
 * Click handler for the message view of the speed-choice TipDialog. It sets the static speechRate
 * to 300 and builds the speech player with 150 as the second argument to
 * SpeechManager.getInstance. It then initialises that player on the activity, starts recording,
 * and dismisses the dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.TipDialog;

class RecordVideoFastSpeedListener implements View.OnClickListener {
    final TipDialog dialog;
    final RecordVideoRecordClickListener owner;
    RecordVideoFastSpeedListener(RecordVideoRecordClickListener recordVideoRecordClickListener, TipDialog tipDialog){
        this.owner= recordVideoRecordClickListener;
        this.dialog= tipDialog;
    }

    @Override
    public void onClick(View v) {
        RecordVideoActivity.speechRate = 300;
        owner.activity.speechPlayer = SpeechManager.getInstance(owner.activity.mainHandler, 150L);
        owner.activity.initSpeech(owner.activity.speechPlayer);
        owner.startRecording();
        dialog.dismiss();
    }
}

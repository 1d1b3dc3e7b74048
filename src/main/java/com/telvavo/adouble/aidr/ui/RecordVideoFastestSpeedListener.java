/*
 * Click handler for the confirm view of the speed-choice TipDialog. It sets the static speechRate
 * to 500 and builds the speech player with 140 as the second argument to
 * SpeechManager.getInstance. It then initialises that player on the activity, starts recording,
 * and dismisses the dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.TipDialog;

class RecordVideoFastestSpeedListener implements View.OnClickListener {
    final TipDialog dialog;
    final RecordVideoRecordClickListener owner;
    RecordVideoFastestSpeedListener(RecordVideoRecordClickListener recordVideoRecordClickListener, TipDialog tipDialog){
        this.owner= recordVideoRecordClickListener;
        this.dialog= tipDialog;
    }

    @Override
    public void onClick(View v) {
        RecordVideoActivity.speechRate = 500;
        owner.activity.speechPlayer = SpeechManager.getInstance(owner.activity.mainHandler, 140L);
        owner.activity.initSpeech(owner.activity.speechPlayer);
        owner.startRecording();
        dialog.dismiss();
    }
}

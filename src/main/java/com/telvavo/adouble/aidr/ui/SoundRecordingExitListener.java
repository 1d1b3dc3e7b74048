package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * finished is true while a recording runs, so that recording is cancelled before the screen
 * closes.
 */
class SoundRecordingExitListener implements View.OnClickListener {
    final SoundRecordingActivity activity;

    SoundRecordingExitListener(SoundRecordingActivity paramSoundRecordingActivity) {
        activity = paramSoundRecordingActivity;
    }

    public void onClick(View paramView) {
        if (activity.finished){
            activity.audioRecorder.cancel();
            activity.finish();
        }else {
            activity.finish();
        }
    }
}

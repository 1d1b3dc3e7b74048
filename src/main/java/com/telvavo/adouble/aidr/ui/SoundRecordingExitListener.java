package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * A running recording and its progress ticks are cancelled before the screen closes.
 */
class SoundRecordingExitListener implements View.OnClickListener {
    final SoundRecordingActivity activity;

    SoundRecordingExitListener(SoundRecordingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (activity.recording){
            activity.audioRecorder.cancel();
            activity.handler.removeCallbacks(activity.progressTask);
            activity.recording = false;
            activity.finish();
        }else {
            activity.finish();
        }
    }
}

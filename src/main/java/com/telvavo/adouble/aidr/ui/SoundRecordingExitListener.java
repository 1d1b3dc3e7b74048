package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * finished is true while a recording runs, so that recording and its progress ticks are cancelled
 * before the screen closes; it is cleared then, as the recording no longer runs.
 */
class SoundRecordingExitListener implements View.OnClickListener {
    final SoundRecordingActivity activity;

    SoundRecordingExitListener(SoundRecordingActivity paramSoundRecordingActivity) {
        activity = paramSoundRecordingActivity;
    }

    public void onClick(View paramView) {
        if (activity.finished){
            activity.audioRecorder.cancel();
            activity.handler.removeCallbacks(activity.progressTask);
            activity.finished = false;
            activity.finish();
        }else {
            activity.finish();
        }
    }
}

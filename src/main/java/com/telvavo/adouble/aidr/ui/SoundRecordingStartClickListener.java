package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * Sets finished first, which here marks a recording in progress. Exit cancels and save stores only
 * while it is true. Progress ticks start before the recorder and the page's autoplay().
 */
class SoundRecordingStartClickListener implements View.OnClickListener {
    final SoundRecordingActivity activity;

    SoundRecordingStartClickListener(SoundRecordingActivity paramSoundRecordingActivity) {
        activity = paramSoundRecordingActivity;
    }

    public void onClick(View paramView) {
        activity.finished = true;
        activity.backButton.setVisibility(View.VISIBLE);
        activity.pauseButton.setVisibility(View.GONE);
        activity.backButton.setEnabled(true);
        activity.handler.post(activity.progressTask);
        activity.audioRecorder.start();
        activity.systemWebView.loadUrl("javascript:"+"autoplay()");
    }
}

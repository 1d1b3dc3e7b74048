package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * Sets recording first; exit cancels and save stores only while it is true. Progress ticks start
 * before the recorder and the page's autoplay().
 */
class SoundRecordingStartClickListener implements View.OnClickListener {
    final SoundRecordingActivity activity;

    SoundRecordingStartClickListener(SoundRecordingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.recording = true;
        activity.backButton.setVisibility(View.VISIBLE);
        activity.startButton.setVisibility(View.GONE);
        activity.backButton.setEnabled(true);
        activity.handler.post(activity.progressTask);
        activity.audioRecorder.start();
        activity.systemWebView.loadUrl("javascript:"+"autoplay()");
    }
}

package com.telvavo.adouble.aidr.ui;

import android.media.MediaPlayer;

import com.telvavo.adouble.aidr.R;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final TakeVoiceActivity activity;

    VoiceCompletionListener(TakeVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinding lets the next play start from the beginning. The icon then returns to the
        // unplayed state.
        mp.seekTo(0);
        activity.voiceRecorder.stop();
        activity.playIcon.setImageResource(R.drawable.unplay);
    }
}

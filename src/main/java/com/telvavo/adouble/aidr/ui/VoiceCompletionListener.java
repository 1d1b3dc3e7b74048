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
        // Rewinding lets the next play start from the beginning. The animation stops and the icon
        // returns to the unplayed state.
        mp.seekTo(0);
        activity.playAnimation.stop();
        activity.playVoiceImageView.setImageResource(R.drawable.unplay);
    }
}

/*
 * Toggles playback of the recorded voice in TakeVoiceActivity and keeps the play icon in step with
 * the player.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.R;

/**
 * 播放录制后的音频
 */
class PlaybackToggleListener implements View.OnClickListener {
	final TakeVoiceActivity activity;

    PlaybackToggleListener(TakeVoiceActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (this.activity.mediaPlayer.isPlaying()) {
        	this.activity.mediaPlayer.pause();
        	// Pausing and rewinding to 0 makes the next tap start from the beginning, so this
        	// branch acts as stop.
        	this.activity.mediaPlayer.seekTo(0);
			this.activity.playAnimation.stop();
			this.activity.playVoiceImageView.setImageResource(R.drawable.audio_paly);
        } else {
			// The animation drawable replaces the static icon before it starts, so its frames show
			// while the audio plays.
			this.activity.playVoiceImageView.setImageDrawable(this.activity.playAnimation);
			this.activity.playAnimation.start();
			this.activity.mediaPlayer.start();
        }
    }

}

/*
 * Starts voice capture on a long press of the record button. It sets recording so that the touch
 * listener stops capture when the finger lifts.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * 长按事件
 */
class VoiceLongClickListener implements View.OnLongClickListener {
	final TakeVoiceActivity activity;

	VoiceLongClickListener(TakeVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		this.activity.recording = true;
		this.activity.holdHintTextView.setVisibility(View.INVISIBLE);
		this.activity.recordButtonText.setText("开始录制");
		this.activity.voiceRecorder.start();
		this.activity.recordVoiceImageView.setVisibility(View.VISIBLE);
		this.activity.tipView.setVisibility(View.INVISIBLE);
		this.activity.recordAnimation.start();
		// Returning true consumes the long press, so no plain click and no hint follow it.
		return true;
	}

}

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
		this.activity.isRecording = true;
		this.activity.pressHint.setVisibility(View.INVISIBLE);
		this.activity.recordButtonText.setText("开始录制");
		this.activity.voiceRecorder.start();
		this.activity.waveView.setVisibility(View.VISIBLE);
		this.activity.tipView.setVisibility(View.INVISIBLE);
		this.activity.recordAnimation.start();
		return true;
	}

}

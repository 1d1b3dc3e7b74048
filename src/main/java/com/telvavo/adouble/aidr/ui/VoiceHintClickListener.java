/*
 * A plain tap on the record button only shows a hint that recording needs a long press.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.Toast;

/**
 * 点击录制按钮提示
 */
class VoiceHintClickListener implements View.OnClickListener {
	final TakeVoiceActivity activity;

	VoiceHintClickListener(TakeVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(this.activity, "请长按录制!", Toast.LENGTH_SHORT).show();
	}
}

/*
 * Stop-button handler. It sets recordingStopped, which ends the 50 ms playback loop, then asks the
 * activity to stop recording.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

class StopRecordClickListener implements View.OnClickListener {
	final MainActivity activity;

	StopRecordClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.recordingStopped = true;
		activity.stopRecording();
	}
}

/*
 * Start-button handler. It stamps startTime, schedules the once-a-second elapsed-time task, starts
 * the recorder and the 50 ms loop, then swaps the start button for the stop button.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

class StartRecordClickListener implements View.OnClickListener {
	final MainActivity activity;

	StartRecordClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startTime = System.currentTimeMillis();
		// The first run has no delay and reads startTime, so startTime must be set before this
		// call.
		activity.timer.schedule(activity.elapsedTask, 0L, 1000L);
		activity.recorder.startRecording();
		// Runs every 50 ms while recording; StopRecordClickListener ends it.
		activity.playbackHandler.sendEmptyMessage(0);
		activity.startButton.setVisibility(View.GONE);
		activity.stopButton.setVisibility(View.VISIBLE);
	}
}

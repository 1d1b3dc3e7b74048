/*
 * Shows the text sent by ElapsedTimeTask in timeText.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.os.Handler;
import android.os.Message;

class TimeTextHandler extends Handler {
	final MainActivity activity;

	TimeTextHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a String, or this cast throws.
		String text = (String) msg.obj;
		activity.timeText.setText(text);
	}
}

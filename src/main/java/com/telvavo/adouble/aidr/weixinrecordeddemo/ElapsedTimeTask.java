/*
 * Timer task that formats the time elapsed since the activity's startTime and posts it to
 * timeTextHandler in a Message.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.os.Message;

import com.telvavo.adouble.aidr.utils.TimeFormatter;

import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask {
	final MainActivity activity;

	ElapsedTimeTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String time = TimeFormatter.formatDuration(System.currentTimeMillis()
				- activity.startTime);
		Message message = Message.obtain();
		message.obj = time;
		// The text is only set by TimeTextHandler, because this run happens on the Timer's thread
		// and not on the UI thread.
		activity.timeTextHandler.sendMessage(message);
	}
}

/*
 * While recordingStopped is false, each message posts another empty message to playbackHandler 50
 * ms later. Setting the flag ends the chain.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.os.Handler;
import android.os.Message;

class PlaybackTimerHandler extends Handler {
	final MainActivity activity;

	PlaybackTimerHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.recordingStopped) {
			activity.playbackHandler.sendEmptyMessageDelayed(0, 50);
		}
	}
}

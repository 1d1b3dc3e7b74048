package com.telvavo.adouble.aidr.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Hands every message on to handleSelectionMessage after the base Handler has seen it.
 */
class RecordVideoHandler extends Handler {
    final RecordVideoActivity activity;

    RecordVideoHandler(RecordVideoActivity activity) {
        this.activity = activity;
    }
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.handleSelectionMessage(msg);
	}
}

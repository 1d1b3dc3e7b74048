/*
 * Handler created with the current thread's Looper; it passes every message, whatever its what
 * value, to the activity's selectText.
 */
package com.telvavo.adouble.aidr.ui;

import android.os.Handler;
import android.os.Message;

class ChildActivityHandler extends Handler {
    final RecordVideoChildActivity activity;

    ChildActivityHandler(RecordVideoChildActivity recordvideochildactivity) {
        super();
        this.activity = recordvideochildactivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        activity.selectText(message);
    }
}

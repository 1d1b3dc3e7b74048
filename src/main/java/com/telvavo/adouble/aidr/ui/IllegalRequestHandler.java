/*
 * Handler that shows a short toast telling the user the request is illegal and to log in through
 * the app, whatever message it receives.
 */
package com.telvavo.adouble.aidr.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class IllegalRequestHandler extends Handler {

    final TabActivity activity;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * built on a thread that has one.
     */
    IllegalRequestHandler(TabActivity tabActivity) {
        this.activity = tabActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Toast.makeText(activity, "非法请求,请用双录app登录后访问", Toast.LENGTH_SHORT).show();
    }
}

package com.telvavo.adouble.aidr.ui.view;

import android.os.Handler;
import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final Handler handler;

    CountdownTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // One tick a second; CountdownHandler counts down on the main thread.
        handler.sendEmptyMessage(0);
    }
}

/*
 * Runs one tick of a ChaosGestureView lockout countdown per message. Each tick decrements
 * countdown and redraws in the locked state. When the count reaches 0, the timer task is
 * cancelled, a prompt toast appears, and the view is unlocked, redrawn and reset.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final ChaosGestureView view;

    CountdownHandler(ChaosGestureView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // A countdown that starts at 3 stays locked for two messages and unlocks on the third.
        view.countdown = view.countdown - 1;
        if (view.countdown == 0) {
            if (view.timer != null) {
                view.timerTask.cancel();
            }
            view.inputEnabled = false;
            ToastUtil.showToast(view.context, "请绘制解锁图案");
            view.locked = false;
            view.invalidate();
            view.reset();
            return;
        }
        view.locked = true;
        view.invalidate();
    }

}

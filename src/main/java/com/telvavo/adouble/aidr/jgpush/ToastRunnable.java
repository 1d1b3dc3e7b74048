/*
 * Shows a short Toast with the given text from a non-main thread by preparing and running a Looper
 * on it.
 */
package com.telvavo.adouble.aidr.jgpush;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

final class ToastRunnable implements Runnable{

    final String mText;
    final Context context;

    ToastRunnable(Context context,String text) {
        mText = text;
        this.context=context;
    }

    @Override
    public void run() {
        // 在非主线程中显示Toast需要Looper
        Looper.prepare();
        Toast.makeText(context, mText, Toast.LENGTH_SHORT).show();
        // loop blocks until the Looper quits, so the calling thread stays occupied.
        Looper.loop();
    }
}

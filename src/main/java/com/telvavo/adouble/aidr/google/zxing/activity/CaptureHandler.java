package com.telvavo.adouble.aidr.google.zxing.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings each frame's decoding result back to the scan screen's UI thread.
 */
final class CaptureHandler extends Handler {
    /** obj = the text of the code read. */
    static final int MSG_DECODED = 1;
    static final int MSG_FAILED = 2;

    private final CaptureActivity activity;

    CaptureHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DECODED:
                activity.onDecoded((String) msg.obj);
                break;
            case MSG_FAILED:
                activity.onDecodeFailed();
                break;
            default:
                break;
        }
    }
}

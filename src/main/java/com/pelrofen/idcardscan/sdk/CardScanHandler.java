package com.pelrofen.idcardscan.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings the results of the licence check and of each frame back to the scan screen's UI thread.
 */
final class CardScanHandler extends Handler {
    /** arg1 = the code of initIDCardScan. */
    static final int MSG_INIT = 1;
    /** arg1 = 1 when a card border was seen, 0 otherwise. */
    static final int MSG_FRAME_DONE = 2;
    /** obj = the ResultData read. */
    static final int MSG_RESULT = 3;

    private final ISCardScanActivity activity;

    CardScanHandler(ISCardScanActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                activity.onInitResult(msg.arg1);
                break;
            case MSG_FRAME_DONE:
                activity.onFrameDone(msg.arg1 == 1);
                break;
            case MSG_RESULT:
                activity.onCardRead((ResultData) msg.obj);
                break;
            default:
                break;
        }
    }
}

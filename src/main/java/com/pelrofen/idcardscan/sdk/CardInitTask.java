package com.pelrofen.idcardscan.sdk;

/**
 * Checks the licence off the UI thread (it may ask the licence server) and hands the code to the
 * screen's handler.
 */
final class CardInitTask implements Runnable {
    private final ISCardScanActivity activity;
    private final String appKey;

    CardInitTask(ISCardScanActivity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        int code = activity.sdk.initIDCardScan(activity, appKey);
        activity.handler.obtainMessage(CardScanHandler.MSG_INIT, code, 0).sendToTarget();
    }
}

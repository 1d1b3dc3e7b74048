/*
 * Wraps RecordVideoChildActivity.startRecordSegment in a Runnable so the call can be posted to a
 * handler or thread.
 */
package com.telvavo.adouble.aidr.ui;

class RecordVideoChildStartRunnable implements Runnable {
    final RecordVideoChildActivity activity;
    RecordVideoChildStartRunnable(RecordVideoChildActivity activity){
        this.activity= activity;
    }

    @Override
    public void run() {
        activity.startRecordSegment();
    }
}

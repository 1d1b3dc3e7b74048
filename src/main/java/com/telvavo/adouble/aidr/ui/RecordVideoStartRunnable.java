package com.telvavo.adouble.aidr.ui;

/**
 * Posted by startRecording; when run it calls RecordVideoActivity.startRecording through the
 * owning click listener.
 */
class RecordVideoStartRunnable implements Runnable {
    final RecordVideoRecordClickListener owner;
    RecordVideoStartRunnable(RecordVideoRecordClickListener recordVideoRecordClickListener){
        this.owner= recordVideoRecordClickListener;
    }

    @Override
    public void run() {
        owner.activity.startRecording();
    }
}

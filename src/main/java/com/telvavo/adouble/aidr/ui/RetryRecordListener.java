package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;

/**
 * RetryRecordListener
 * RecordVideoActivity 重试监听
 */
class RetryRecordListener implements DialogInterface.OnClickListener {
    final RecordVideoActivity activity;

    RetryRecordListener(RecordVideoActivity recordVideoActivity) {
        this.activity = recordVideoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.networkErrorDialog.dismiss();
        // The counter is bumped before the replay click, so the replay handler runs with the
        // incremented sectionCounter.
        activity.sectionCounter = activity.sectionCounter + 1;
        activity.replayButton.callOnClick();
    }

}

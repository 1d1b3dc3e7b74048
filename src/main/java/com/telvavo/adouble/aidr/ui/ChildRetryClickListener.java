/*
 * Retry button of the error dialog: closes it, counts one more play, then runs the replay button's
 * click handler as if it had been tapped.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;

class ChildRetryClickListener implements DialogInterface.OnClickListener {
    final RecordVideoChildActivity activity;

    ChildRetryClickListener(RecordVideoChildActivity recordVideoChildActivity) {
        activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.errorDialog.dismiss();
        activity.playCount++;
        activity.replayButton.callOnClick();
    }
}

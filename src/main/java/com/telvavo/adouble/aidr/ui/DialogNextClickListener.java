package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;

class DialogNextClickListener implements DialogInterface.OnClickListener {
    final RecordVideoChildActivity activity;

    DialogNextClickListener(RecordVideoChildActivity recordVideoChildActivity) {
        activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.errorDialog.dismiss();
        activity.playCount++;
        activity.endRecordButton.callOnClick();
    }
}

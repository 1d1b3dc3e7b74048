/*
 * Button handler for the activity's errorDialog shown when speech data cannot be fetched. It
 * closes that dialog, tells the user to exit and retry, and finishes RecordVideoChildActivity.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class VoiceFailureDialogListener implements DialogInterface.OnClickListener {
    final RecordVideoChildActivity activity;

    VoiceFailureDialogListener(RecordVideoChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.errorDialog.dismiss();
        // The application context is used so the toast is not tied to the activity being finished.
        Toast.makeText(this.activity.getApplicationContext(), "获取语音失败,请退出重试", Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }
}

/*
 * Confirm button of the playback-settings dialog: it copies the dialog's choice into the
 * activity's autoSpeak flag and closes the dialog. It then requests speech info only when
 * freeStorageBytes exceeds 200.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.ui.view.PlaySetDialog;

/**
 * DialogConfirmClickListener
 * RecordVideoActivity 播报设置对话框确认监听
 */
class DialogConfirmClickListener implements View.OnClickListener {
    final RecordVideoActivity activity;
    final PlaySetDialog dialog;

    DialogConfirmClickListener(RecordVideoActivity recordVideoActivity, PlaySetDialog dialog) {
        this.activity = recordVideoActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.autoSpeak = dialog.isPlaySet();
        dialog.dismiss();
        if (activity.freeStorageBytes > 200) {
            activity.fetchSpeechInfo();
        }
    }

}

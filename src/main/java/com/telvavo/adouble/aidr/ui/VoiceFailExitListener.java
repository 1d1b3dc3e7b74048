/*
 * Exit choice of the network error dialog on the recording screen: it dismisses
 * networkErrorDialog, shows a toast saying speech could not be fetched, and finishes
 * RecordVideoActivity.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * VoiceFailExitListener
 * RecordVideoActivity 获取语音失败退出监听
 */
class VoiceFailExitListener implements DialogInterface.OnClickListener {
    final RecordVideoActivity activity;

    VoiceFailExitListener(RecordVideoActivity recordVideoActivity) {
        this.activity = recordVideoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.networkErrorDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), "获取语音失败,请退出重试", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

}

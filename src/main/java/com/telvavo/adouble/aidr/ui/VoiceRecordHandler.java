/*
 * Handler that, on message 0, ends recording in TakeVoiceActivity and uploads the voice file to
 * OSS; it ignores every other message.
 */
package com.telvavo.adouble.aidr.ui;

import android.os.Handler;
import android.os.Message;

import com.telvavo.adouble.aidr.audio.AppPaths;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;

class VoiceRecordHandler extends Handler {
    final TakeVoiceActivity activity;

    VoiceRecordHandler(TakeVoiceActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 0:
            LogUtils.info("TakeVoiceActivity", "onTouch: \u5F00\u59CB\u5F55\u5236");
            // Runs before the upload, so the activity's stop handling finishes before the file at
            // the voice path is handed to uploadToOss.
            activity.onRecordStopped();
            activity.uploadToOss(activity, new File(AppPaths.getVoiceFilePath()));
            return;

        default:
            return;
        }
    }
}

/*
 * Handles the start-record button of RecordVideoActivity. While isSpeechEnabled is false it only
 * shows a toast. With autoSpeak set it opens a TipDialog whose three views each choose a rate
 * through the speed listeners; otherwise it builds the player with 225 directly. Every path that
 * records ends in startRecording, which puts the UI into recording state and then posts the
 * activity's own start.
 */
package com.telvavo.adouble.aidr.ui;

import android.os.Handler;
import android.view.View;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.TipDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

class RecordVideoRecordClickListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    RecordVideoRecordClickListener(RecordVideoActivity recordVideoActivity){
        activity = recordVideoActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isSpeechEnabled) {
            if (activity.autoSpeak) {
                TipDialog tipDialog = new TipDialog(activity);
                tipDialog.show();
                // Each listener receives this object and the dialog, so a choice can call
                // startRecording and then dismiss the dialog.
                tipDialog.getTitleView().setOnClickListener(new RecordVideoMidSpeedListener(this,tipDialog));
                tipDialog.getMessageView().setOnClickListener(new RecordVideoFastSpeedListener(this,tipDialog));
                tipDialog.getConfirmView().setOnClickListener(new RecordVideoFastestSpeedListener(this,tipDialog));
            }else{
                // Uses the same arguments as the title-view choice, but leaves the static
                // speechRate at whatever value it already had.
                activity.speechPlayer = SpeechManager.getInstance(activity.mainHandler, 225L);
                activity.initSpeech(activity.speechPlayer);
                startRecording();
            }
        }else {
            activity.showToast("话术仍在获取中");
        }
    }

    /**
     * 开始录制
     */
    void startRecording() {
        // From here on, preview frames are delivered to the activity's preview callback.
        activity.camera.setPreviewCallback(activity);
        activity.nextButton.setVisibility(View.VISIBLE);
        activity.isRecordStarted = true;
        // Reset so the displayed time counts from zero for this recording.
        activity.elapsedSeconds = 0;
        activity.recordTimeText.setVisibility(View.VISIBLE);
        activity.startRecordButton.setVisibility(View.INVISIBLE);
        activity.switchCameraButton.setVisibility(View.INVISIBLE);
        activity.flashButton.setVisibility(View.INVISIBLE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatDate = sdf.format(new Date()); // 当期日期
        // sectionLabel receives the start time as text in yyyy-MM-dd HH:mm:ss form, in the
        // device's default time zone.
        activity.sectionLabel = formatDate;
        activity.saveButton.setVisibility(View.VISIBLE);
        activity.saveButton.setImageResource(R.mipmap.ico_back_white);
        // A new Handler on the current looper defers the real start until after this click handler
        // returns, following the UI changes above.
        new Handler().post(new RecordVideoStartRunnable(this));
    }
}

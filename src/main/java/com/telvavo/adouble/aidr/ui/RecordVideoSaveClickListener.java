/*
 * Save handler for RecordVideoActivity. It needs network and a non-empty videoPath of at least 15
 * recorded seconds. It then stops speech and, if still recording, stops the recorder, and builds
 * resultIntent for VideoPlayActivity carrying the recorded path and task details. Finally it saves
 * the step record, resets the recording state, makes sure a temp1.jpg thumbnail exists and shows a
 * progress dialog. Without network or a video it only shows a toast.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.utils.BitmapUtils;
import com.telvavo.adouble.aidr.utils.NetworkUtils;
import com.telvavo.adouble.aidr.weixinrecordeddemo.VideoPlayActivity;

import java.io.File;

class RecordVideoSaveClickListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    RecordVideoSaveClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(this.activity)) {
            Toast.makeText(this.activity, "请检查您的网络", Toast.LENGTH_LONG).show();
        } else {
            String path = this.activity.videoPath;
            if (path != null && !path.equals("")) {
                // The 15-second floor is checked against elapsedSeconds before anything is
                // stopped, so a short clip keeps recording and nothing is reset; for example, 14
                // returns here and 15 continues.
                if (this.activity.elapsedSeconds < 15) {
                    Toast.makeText(this.activity, "视频录制最低长度15秒", Toast.LENGTH_LONG).show();
                    return;
                }
                this.activity.stopSpeech();
                // isRecordFinished guards stopRecording so that a second tap after stopping does
                // not stop the recorder again. statusText falls back to videoPath when it was left
                // empty.
                if (!this.activity.isRecordFinished) {
                    this.activity.isRecordFinished = true;
                    this.activity.stopRecording();
                    // Autofocus is requested after stopping, and FocusCancelCallback cancels it
                    // once focus succeeds.
                    this.activity.camera.autoFocus(new FocusCancelCallback(this));
                    this.activity.isRecordFinished = true;
                    if (this.activity.statusText.equals("")) {
                        this.activity.statusText = this.activity.videoPath;
                    }
                }

                this.activity.resultIntent = new Intent(this.activity, VideoPlayActivity.class);
                String recordedPath = this.activity.statusText;
                // A non-empty statusText gives the full set of extras, including attachId, task,
                // applicant details and elapsed seconds; otherwise only path and startTime are
                // sent.
                if (recordedPath != null && !recordedPath.equals("")) {
                    path = this.activity.statusText;
                    this.activity.resultIntent.putExtra("path", path);
                    this.activity.resultIntent.putExtra("attachId", this.activity.attachId);
                    this.activity.resultIntent.putExtra("taskId", this.activity.taskId);
                    this.activity.resultIntent.putExtra("oldtaskId", this.activity.oldTaskId);
                    this.activity.resultIntent.putExtra("applicantId", this.activity.applicantId);
                    this.activity.resultIntent.putExtra("applicantNum", this.activity.applicantNum);
                    this.activity.resultIntent.putExtra("applicantName", this.activity.applicantName);
                    this.activity.resultIntent.putExtra("applicantAge", this.activity.applicantAge);
                    this.activity.resultIntent.putExtra("startTime", this.activity.sectionLabel);

                    int time = this.activity.elapsedSeconds;
                    this.activity.resultIntent.putExtra("time", time);

                } else {
                    path = this.activity.videoPath;
                    this.activity.resultIntent.putExtra("path", path);
                    this.activity.resultIntent.putExtra("startTime", this.activity.sectionLabel);
                }

                this.activity.saveStepRecord(this.activity.chapter, 0);

                // The recording state is reset so the next recording starts from an empty path, a
                // zero count and a 00:00 timer.
                this.activity.isRecordStarted = false;
                this.activity.isRecordFinished = false;
                this.activity.videoPath = "";
                this.activity.statusText = "";
                this.activity.recordCount = 0;
                this.activity.recordTimeText.setText("00:00");

                Intent thumbIntent = new Intent();
                String thumbPath = MyApplication.storagePath + this.activity.taskId + File.separator + this.activity.attachId + "temp1.jpg";
                thumbIntent.putExtra("path", thumbPath);
                // write a default thumbnail when none exists yet
                if (!(new File(thumbPath)).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), 2131492928);
                    BitmapUtils.saveBitmap(this.activity, MyApplication.storagePath + this.activity.taskId + File.separator + this.activity.attachId, bitmap, "temp1.jpg");
                }

                this.activity.showProgressDialog("请稍后...");
            } else {
                Toast.makeText(this.activity, "没有拍视频，不能进行保存！", Toast.LENGTH_LONG).show();
            }
        }
    }
}

/*
 * Ends the recording and prepares the hand-off to VideoPlayActivity when the save button is
 * clicked. The click goes through only with a network, an idle speech player, a recorded file, all
 * statement steps recorded unless taskId differs from oldTaskId, and at least 15 seconds of video.
 * It then stops recording once, builds returnIntent, saves the task, clears the recording state
 * and shows a progress dialog. The intent is stored on the activity, not started here.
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

// 保存视频点击监听
class ChildSaveClickListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    ChildSaveClickListener(RecordVideoChildActivity recordVideoChildActivity) {
        this.activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(View v) {
        if(!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity, "请检查您的网络", Toast.LENGTH_LONG).show();
            return;
        }
        if(!activity.speechPlayer.isIdle()) {
            Toast.makeText(activity, "正在播报,请播完再试……", Toast.LENGTH_SHORT).show();
        } else {
            // Both an empty and a null path count as nothing recorded.
            if("".equals(activity.recordFilePath) || activity.recordFilePath == null){
                Toast.makeText(activity, "没有拍视频，不能进行保存！", Toast.LENGTH_LONG).show();
            } else {
                // Steps count as unfinished while chapterIndex is below the step count, but only
                // when taskId equals oldTaskId.
                if(activity.chapterIndex < activity.statement.getBean().size() && activity.taskId.equals(activity.oldTaskId)){
                    Toast.makeText(activity, "话术未完全录制完成", Toast.LENGTH_SHORT).show();
                }else {
                    // 如果录制的视频时间小于15秒，弹出提示信息
                    if (activity.elapsedSeconds < 15) {
                        // Reached for 14 seconds or less; 15 seconds passes.
                        Toast.makeText(activity, "视频录制最低长度15秒", Toast.LENGTH_LONG).show();
                    } else {
                        activity.stopSpeechPlayer();
                        // isTaskDone guards the stop so recording is stopped and autofocus run
                        // only once. noticeText falls back to the recorded file's path when it is
                        // empty.
                        if (!activity.isTaskDone) {
                            activity.isTaskDone = true;
                            activity.stopRecording();
                            activity.camera.autoFocus(new AutoFocusListener(ChildSaveClickListener.this));// 自动聚焦
                            activity.isTaskDone = true;
                            if (activity.noticeText.equals(""))
                                activity.noticeText = activity.recordFilePath;
                        }
                        activity.returnIntent = new Intent(activity, VideoPlayActivity.class);
                        // noticeText is empty here only if isTaskDone was already true on entry,
                        // since otherwise it has just been set from the non-empty recordFilePath.
                        // In that case only path and startTime are sent.
                        if (activity.noticeText != null && !activity.noticeText.equals("")) {
                            String path = activity.noticeText;
                            activity.returnIntent.putExtra("path", path);
                            activity.returnIntent.putExtra("attachId", activity.attachId);
                            activity.returnIntent.putExtra("taskId", activity.taskId);
                            activity.returnIntent.putExtra("oldtaskId", activity.oldTaskId);
                            activity.returnIntent.putExtra("applicantId", activity.applicantId);
                            activity.returnIntent.putExtra("applicantNum", activity.applicantNum);
                            activity.returnIntent.putExtra("applicantName", activity.applicantName);
                            activity.returnIntent.putExtra("applicantAge", activity.applicantAge);
                            activity.returnIntent.putExtra("startTime", activity.startTime);
                            // The full branch tags the hand-off as Supplement and passes the
                            // elapsed seconds as time.
                            activity.returnIntent.putExtra("tag", "Supplement");
                            int time = activity.elapsedSeconds;
                            activity.returnIntent.putExtra("time", time);
                        } else {
                            String path = activity.recordFilePath;
                            activity.returnIntent.putExtra("path", path);
                            activity.returnIntent.putExtra("startTime", activity.startTime);
                        }
                        // After saving, the recording fields are reset so the next save starts
                        // from an empty recording and a 00:00 timer.
                        activity.saveTaskData(activity.chapterIndex, 0);
                        activity.isRecording = false;
                        activity.isTaskDone = false;
                        activity.recordFilePath = "";
                        activity.noticeText = "";
                        activity.segmentCount = 0;
                        activity.timerText.setText("00:00");
                        Intent intent = new Intent();
                        String path = MyApplication.storagePath + activity.taskId + File.separator + activity.attachId + "temp1.jpg";
                        intent.putExtra("path", path);
                        // If the temp1.jpg image for this task and attachment is missing, one is
                        // written from a bundled resource bitmap.
                        if (!new File(path).exists()) {
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), 2131492928);
                            BitmapUtils.saveBitmap(activity,MyApplication.storagePath + activity.taskId + File.separator + activity.attachId, bitmap, "temp1.jpg");
                        }
                        activity.showProgressDialog("请稍后...");
                    }
                }
            }
        }
    }
}

/*
 * Saves a finished sound recording when save is tapped while recording. It stops the recorder and
 * the progress ticks, swaps the buttons, and stores the file as one media row in the local
 * database. It then asks the page to run saveData() and closes the screen. Tapped while not
 * recording, it only shows a toast and the screen stays open.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.FileSizeUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class SoundRecordingSaveClickListener implements View.OnClickListener {
    final SoundRecordingActivity activity;

    SoundRecordingSaveClickListener(SoundRecordingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (activity.recording){
            // The recorder is stopped before the size is read, so the size covers the finished
            // file.
            activity.audioRecorder.stop();
            activity.handler.removeCallbacks(activity.progressTask);
            activity.progressBar.setProgress(13);
            activity.startButton.setVisibility(View.VISIBLE);
            activity.backButton.setVisibility(View.GONE);
            //文件大小
            String fileSize = FileSizeUtils.getFormattedFileSize(MyApplication.storagePath + activity.taskId + File.separator + activity.attachId + ".amr");

            // With storagePath S/, taskId T1 and attachId A1, the recording is S/T1/A1.amr and the
            // upload copy is S/T1/A1_upload.amr.
            Media media = new Media();
            media.setAttachId(activity.attachId);
            media.setTaskId(activity.taskId);
            // temppath is the recording; path is the encrypted copy that the upload chain writes,
            // uploads and then deletes.
            media.setTemppath(MyApplication.storagePath + activity.taskId + File.separator + activity.attachId + ".amr");
            media.setPath(MyApplication.storagePath + activity.taskId + File.separator + activity.attachId + "_upload" + ".amr");
            media.setOperator("");
            media.setIsUpload("0");
            media.setSaleStep("录音");
            // createTime is formatted in the device's local time zone.
            String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            media.setCreateTime(createTime);
            media.setType("0");
            media.setScratchFile("");
            media.setFileSize(fileSize);
            media.setValidFlag("1");
            media.setUserCode(PrefsUtils.getAppInfoPrefs(activity).getString("userCode", ""));

            // replaceMediaUploads takes a list, so the single row is wrapped in one.
            ArrayList<Media> mediaList = new ArrayList<>();
            mediaList.add(media);
            AidrDatabaseHelper.replaceMediaUploads(activity,mediaList);

            // Clearing recording before finish means a later exit tap will not cancel a recording
            // that has already been saved.
            activity.recording = false;
            activity.systemWebView.loadUrl("javascript:"+"saveData()");
            activity.finish();
        }else {
            Toast.makeText(activity,"请先录音再存储",Toast.LENGTH_SHORT).show();
        }
    }
}

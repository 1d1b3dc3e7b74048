/*
 * Starts a supplement recording from the item dialog: if at least one item is ticked, it builds
 * the launch intent from the cached recording info and the ticked steps, opens
 * RecordVideoChildActivity, then closes the dialog and the playback screen; otherwise it only
 * shows a toast asking for a tick.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.cordova.Pactera;
import com.telvavo.adouble.aidr.ui.RecordVideoChildActivity;
import com.telvavo.adouble.aidr.ui.view.VoiceAnnouncementDialog;

import java.util.UUID;

class RecordChildClickListener implements View.OnClickListener {//录制补录项
  final DialogOpenClickListener listener;
  
  final VoiceAnnouncementDialog dialog;//语音公告对话框
  
  RecordChildClickListener(DialogOpenClickListener listener, VoiceAnnouncementDialog dialog) {
    this.listener = listener;
    this.dialog = dialog;
  }
  
  public void onClick(View v) {
    // The ticked steps come back as one string; null and empty both take the toast branch below.
    String values = this.dialog.getSelectedSteps();
    if (!TextUtils.isEmpty(values)) {
      Intent i = new Intent(this.listener.owner.callback.activity, RecordVideoChildActivity.class);
      // Task and applicant fields come from the intent cached under "RecordVideoInfo", not from
      // this screen's own extras.
      Intent intent = (Intent)MyApplication.getCache().get("RecordVideoInfo");
      // A fresh UUID with its dashes removed gives a 32-character hex ID.
      i.putExtra("attachId", UUID.randomUUID().toString().replaceAll("-", ""));//补录视频 附件编号不能是旧的【补录视频】
      i.putExtra("taskId", intent.getStringExtra("taskId"));
      i.putExtra("oldtaskId", intent.getStringExtra("oldtaskId"));
      // Keeps this screen's attachId in a static field before the screen is finished.
      Pactera.attachId = this.listener.owner.callback.activity.attachId;
      i.putExtra("applicantNum", intent.getStringExtra("applicantNum"));
      i.putExtra("applicantName", intent.getStringExtra("applicantName"));
      i.putExtra("applicantAge", intent.getStringExtra("applicantAge"));
      i.putExtra("values", values);
      i.putExtra("personNum", intent.getStringExtra("personNum"));
      this.listener.owner.callback.activity.startActivity(i);
      // The dialog is dismissed before the activity that owns it finishes.
      this.dialog.dismiss();
      this.listener.owner.callback.activity.finish();
    } else {
      Toast.makeText(this.listener.owner.callback.activity, "请至少勾选一个补录项", Toast.LENGTH_SHORT).show();
    } 
  }
}

/*
 * Opens the spoken answer prompt when the current section asks for an instant answer. It looks up
 * the section at chapterIndex and sectionIndex. Only if the activity still exists and the section
 * type is exactly "instantAnswer" does it load the speech icon, set the title to the applicant
 * tips, show the icon in place of dialogImage and open the loading dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;

import com.telvavo.adouble.aidr.R;

class ShowInstantAnswerTask implements Runnable {
  private final RecordVideoPlaybackListener parent;

  ShowInstantAnswerTask(RecordVideoPlaybackListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    Log.i("run", "getSectionType: "+ parent.activity.statement.getBean().get(parent.activity.chapterIndex).getSections().get(parent.activity.sectionIndex).getSectionType());
    Log.i("run", "chapter ===" + parent.activity.chapterIndex + "====indexTemp===" + parent.activity.sectionIndex);
    // This runs after a one second delay, when the screen may already be gone, and Glide.with
    // rejects a destroyed activity.
    if (!parent.activity.isDestroyed()){
      // The TextUtils check turns a null section type into no prompt instead of an exception.
      if (!TextUtils.isEmpty(parent.activity.statement.getBean().get(parent.activity.chapterIndex).getSections().get(parent.activity.sectionIndex).getSectionType()) && parent.activity.statement.getBean().get(parent.activity.chapterIndex).getSections().get(parent.activity.sectionIndex).getSectionType().equals("instantAnswer")) {
        Glide.with(parent.activity).load(R.mipmap.icon_recorder_speech).into(parent.activity.dialogIcon);
        parent.activity.dialogTitle.setText(parent.activity.statement.getBean().get(parent.activity.chapterIndex).getSections().get(parent.activity.sectionIndex).getApplicantTips());
        parent.activity.dialogIcon.setVisibility(View.VISIBLE);
        parent.activity.dialogImage.setVisibility(View.GONE);
        parent.activity.showLoadingDialog();
      }
    }
  }
}

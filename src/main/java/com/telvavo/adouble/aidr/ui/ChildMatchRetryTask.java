package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ChildMatchRetryTask implements Runnable {
  private final UploadVoiceCallback parent;
  private final String urlVoice;

  ChildMatchRetryTask(UploadVoiceCallback parent, String urlVoice) {
    this.parent = parent;
    this.urlVoice = urlVoice;
  }

  @Override
  public void run() {
    // Shows the returned text, sets messageState to 1 and asks the user to record again.
    parent.activity.messageText.setText(urlVoice);
    parent.activity.messageText.setVisibility(View.VISIBLE);
    parent.activity.messageState = 1;
    parent.activity.showToast("系统识别到您录制的话述匹配度不达标，请重新录制");
  }
}

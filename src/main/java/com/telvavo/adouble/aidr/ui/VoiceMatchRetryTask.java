/*
 * Runs on the UI thread when a recorded voice sample does not match well enough. It shows the
 * given text, sets messageState to 1 and asks the user to record again.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class VoiceMatchRetryTask implements Runnable {
  private final VoiceSampleCheckCallback parent;
  private final String text;

  VoiceMatchRetryTask(VoiceSampleCheckCallback parent, String text) {
    this.parent = parent;
    this.text = text;
  }

  @Override
  public void run() {
    parent.activity.messageText.setText(text);
    parent.activity.messageText.setVisibility(View.VISIBLE);
    parent.activity.messageState = 1;
    parent.activity.showToast("系统识别到您录制的话述匹配度不达标，请重新录制");
  }
}

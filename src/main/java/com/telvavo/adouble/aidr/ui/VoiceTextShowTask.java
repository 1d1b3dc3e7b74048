/*
 * Runs on the UI thread after a matched voice check. It shows the recognised text and sets the
 * state that lets the next button save without a popup.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class VoiceTextShowTask implements Runnable {
  private final VoiceSampleCheckCallback parent;
  private final String text;

  VoiceTextShowTask(VoiceSampleCheckCallback parent, String text) {
    this.parent = parent;
    this.text = text;
  }

  @Override
  public void run() {
    parent.activity.messageText.setText(text);
    parent.activity.messageText.setVisibility(View.VISIBLE);
    // messageState 2 here and 1 in VoiceMatchRetryTask tell the two outcomes apart.
    parent.activity.messageState = 2;
  }
}

package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ChildTextShowTask implements Runnable {
  private final UploadVoiceCallback parent;
  private final String text;

  ChildTextShowTask(UploadVoiceCallback parent, String text) {
    this.parent = parent;
    this.text = text;
  }

  @Override
  public void run() {
    parent.activity.messageText.setText(text);
    parent.activity.messageText.setVisibility(View.VISIBLE);
    // messageState 2 here and 1 in ChildMatchRetryTask tell the two outcomes apart.
    parent.activity.messageState = 2;
  }
}

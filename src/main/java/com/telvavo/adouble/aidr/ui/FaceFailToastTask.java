/*
 * Shows the face check failure toast on the UI thread when FaceValidateCallback's request itself
 * fails.
 */
package com.telvavo.adouble.aidr.ui;

import android.widget.Toast;

class FaceFailToastTask implements Runnable {
  private final FaceValidateCallback parent;

  FaceFailToastTask(FaceValidateCallback parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    Toast.makeText(parent.activity, "人脸校验失败，请重试", Toast.LENGTH_SHORT).show();
  }
}

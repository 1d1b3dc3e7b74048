/*
 * Shows the same failure toast for responses that neither pass the check nor carry code 4012.
 */
package com.telvavo.adouble.aidr.ui;

import android.widget.Toast;

class FaceRetryToastTask implements Runnable {
  private final FaceValidateCallback parent;

  FaceRetryToastTask(FaceValidateCallback parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    Toast.makeText(parent.activity, "人脸校验失败，请重试", Toast.LENGTH_SHORT).show();
  }
}

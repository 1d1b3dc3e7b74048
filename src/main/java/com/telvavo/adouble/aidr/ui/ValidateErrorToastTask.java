/*
 * Shows the server's resMsg as a short toast for TakePhotoValidateResultActivity when photo
 * validation is not accepted.
 */
package com.telvavo.adouble.aidr.ui;

import android.widget.Toast;

class ValidateErrorToastTask implements Runnable {
  private final ValidateResultCallback parent;
  private final String message;

  ValidateErrorToastTask(ValidateResultCallback parent, String message) {
    this.parent = parent;
    this.message = message;
  }

  @Override
  public void run() {
    Toast.makeText(parent.activity, message, Toast.LENGTH_SHORT).show();
  }
}

package com.telvavo.adouble.aidr.ui;

import android.widget.Toast;

class ChildAnswerSuccessTask implements Runnable {
  private final ChildRecognitionListener parent;

  ChildAnswerSuccessTask(ChildRecognitionListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    // Clears the collected text and stops recognizing; isRecognizing is static, so this applies
    // across instances. It then presses next step as a click would.
    parent.activity.messageBuilder.delete(0, parent.activity.messageBuilder.toString().length());
    parent.activity.dialogText.setText(parent.activity.messageBuilder.toString());
    parent.activity.loadingDialog.dismiss();
    RecordVideoChildActivity.isRecognizing = false;
    Toast.makeText(parent.activity, "回答成功", Toast.LENGTH_SHORT).show();
    parent.activity.nextStepButton.callOnClick();
  }
}

package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ChildAnswerFailTask implements Runnable {
  private final ChildRecognitionListener parent;

  ChildAnswerFailTask(ChildRecognitionListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    // Same reset as ChildAnswerSuccessTask, but instead of moving to the next step it listens
    // again with the answer dialog and swaps the result icon back for dialogIcon.
    parent.activity.messageBuilder.delete(0, parent.activity.messageBuilder.toString().length());
    parent.activity.dialogText.setText(parent.activity.messageBuilder.toString());
    parent.activity.loadingDialog.dismiss();
    RecordVideoChildActivity.isRecognizing = false;

    parent.activity.startSpeechRecognize();
    parent.activity.dialogIcon.setVisibility(View.VISIBLE);
    parent.activity.dialogCloseIcon.setVisibility(View.GONE);
  }
}

package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.TipDialog;

/**
 * Creates and shows a dialog, so it must run on the UI thread. Its confirm button leads to the
 * photo screen.
 */
class FaceVerifyDialogTask implements Runnable {
  final FaceValidateCallback parent;

  FaceVerifyDialogTask(FaceValidateCallback parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    final TipDialog dialog = new TipDialog(parent.activity);
    // The dialog's views are made in its onCreate, so the listener is set after show().
    dialog.show();
    // 前往拍照
    dialog.getConfirmView().setOnClickListener(new TakePhotoNavigateListener(this, dialog));
  }
}

/*
 * Bound to the finish dialog's confirm button; it only dismisses the dialog and leaves the
 * playback screen open, while the cancel button goes to file management instead.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

import com.telvavo.adouble.aidr.utils.FinishDialog;

class FinishDialogConfirmListener implements View.OnClickListener {//关闭对话框
  final FinishDialog finishDialog;
  final ShowFinishDialogClickListener owner;
  
  FinishDialogConfirmListener(ShowFinishDialogClickListener showFinishDialogClickListener, FinishDialog finishDialog) {
    this.owner = showFinishDialogClickListener;
    this.finishDialog = finishDialog;
  }
  
  public void onClick(View v) {
    this.finishDialog.dismiss();
  }
}

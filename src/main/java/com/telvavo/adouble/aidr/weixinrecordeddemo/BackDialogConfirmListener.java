/*
 * Handles the back-confirmation dialog's confirm button by only dismissing the dialog, so the user
 * stays on the playback screen and playback goes on.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

import com.telvavo.adouble.aidr.utils.BackDialog;

class BackDialogConfirmListener implements View.OnClickListener {
  final VideoPlayActivity activity;
  
  final BackDialog backDialog;
  
  BackDialogConfirmListener(VideoPlayActivity activity, BackDialog backDialog) {
    this.activity = activity;
    this.backDialog = backDialog;
  }
  
  public void onClick(View v) {
    this.backDialog.dismiss();
  }
}

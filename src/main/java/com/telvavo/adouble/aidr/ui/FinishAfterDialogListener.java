/*
 * Confirm handler for the finish dialog that appears after the warning animation. It dismisses the
 * dialog before it finishes RecordVideoActivity.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.utils.FinishConfirmDialog;

class FinishAfterDialogListener implements View.OnClickListener {
  private final RecordVideoAnimationEndListener owner;
  private final FinishConfirmDialog dialog;

  FinishAfterDialogListener(RecordVideoAnimationEndListener owner, FinishConfirmDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    owner.activity.finish();
  }
}

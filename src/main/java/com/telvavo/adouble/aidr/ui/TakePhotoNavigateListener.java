/*
 * Confirm handler of the tip dialog opened for a 4012 face check response. It dismisses the dialog
 * and opens TakePhotoValidateActivity, reaching the activity through the dialog task and its
 * callback. The current screen stays open.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Intent;
import android.view.View;

import com.telvavo.adouble.aidr.utils.TipDialog;

class TakePhotoNavigateListener implements View.OnClickListener {
  private final FaceVerifyDialogTask parent;
  private final TipDialog dialog;

  TakePhotoNavigateListener(FaceVerifyDialogTask parent, TipDialog dialog) {
    this.parent = parent;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    Intent intent = new Intent(parent.parent.activity, TakePhotoValidateActivity.class);
    parent.parent.activity.startActivity(intent);
  }
}

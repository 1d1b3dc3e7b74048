/*
 * Click handler that finishes TakePhotoValidateResultActivity, with no other cleanup and no result
 * set.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ValidateResultCloseListener implements View.OnClickListener {
  private final TakePhotoValidateResultActivity activity;

  ValidateResultCloseListener(TakePhotoValidateResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}

/*
 * Closes the playback screen by finishing VideoPlayActivity when the back-confirmation dialog's
 * cancel button is tapped.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

class BackDialogCancelListener implements View.OnClickListener {
  BackDialogCancelListener(VideoPlayActivity activity) {
    this.activity = activity;
  }
  
  final VideoPlayActivity activity;
  
  public void onClick(View v) {
    this.activity.finish();
  }
}

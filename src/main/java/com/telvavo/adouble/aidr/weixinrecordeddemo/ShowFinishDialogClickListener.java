/*
 * Opens the finish dialog when the finish text on the playback screen is tapped.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;
import android.widget.TextView;

import com.telvavo.adouble.aidr.utils.FinishDialog;

class ShowFinishDialogClickListener implements View.OnClickListener {//点击后弹出结束对话框
  ShowFinishDialogClickListener(VideoPlayActivity activity) {
    this.activity = activity;
  }
  
  final VideoPlayActivity activity;
  
  public void onClick(View view) {
    FinishDialog finishDialog = new FinishDialog(this.activity);
    TextView btnOk = finishDialog.getConfirmButton();
    TextView btnCancel = finishDialog.getCancelButton();
    // Confirm only closes the dialog, while cancel opens file management and ends this screen;
    // both listeners are set before the dialog is shown.
    btnOk.setOnClickListener(new FinishDialogConfirmListener(this, finishDialog));
    btnCancel.setOnClickListener(new FileManageClickListener(this));
    finishDialog.show();
  }
}

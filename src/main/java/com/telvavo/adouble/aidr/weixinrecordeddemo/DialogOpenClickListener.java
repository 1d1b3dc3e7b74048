/*
 * When the status text is tapped, opens the supplement-item dialog built from the fetched
 * statement, then makes the dialog's title text start a supplement recording with the ticked
 * items.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

import com.telvavo.adouble.aidr.ui.view.VoiceAnnouncementDialog;

class DialogOpenClickListener implements View.OnClickListener {//对话框打开
  DialogOpenClickListener(SetClickListenerRunnable owner) {
    this.owner = owner;
  }
  
  final SetClickListenerRunnable owner;
  
  public void onClick(View v) {
    // The activity is reached through the runnable's callback chain.
    VoiceAnnouncementDialog dialog = new VoiceAnnouncementDialog(this.owner.callback.activity, this.owner.statement);
    dialog.show();
    dialog.getTitleText().setOnClickListener(new RecordChildClickListener(this, dialog));
  }
}

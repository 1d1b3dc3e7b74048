/*
 * Bound to the finish dialog's cancel button: opens the file management screen and finishes the
 * playback screen, so going back from file management does not return here.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.content.Intent;
import android.view.View;

import com.telvavo.adouble.aidr.ui.NewFileManageActivity;

class FileManageClickListener implements View.OnClickListener {//打开文件管理页面
  final ShowFinishDialogClickListener owner;
  FileManageClickListener(ShowFinishDialogClickListener owner) {
    this.owner = owner;
  }
  
  public void onClick(View v) {
    this.owner.activity.startActivity(new Intent(this.owner.activity, NewFileManageActivity.class));
    this.owner.activity.finish();
  }
}

/*
 * Builds and shows the optional-update dialog for CheckPatternPswActivity, using the version and
 * change text from the version check. The positive button is labelled as cancel and goes to
 * DialogCancelListener. The negative button is labelled as update and goes to
 * PatternUpdateClickListener.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.common.CustomDialog;

class UpdateDialogRunnable implements Runnable {
    final CheckVersionCallback callback;

    final String version;
    final String content;
    UpdateDialogRunnable(CheckVersionCallback checkVersionCallback,String version, String txt){
        callback= checkVersionCallback;
        this.version = version;
        this.content = txt;
    }

    @Override
    public void run() {
        CustomDialog customDialog = new CustomDialog(callback.activity, false, 2);
        customDialog.setTitle("软件更新");
        customDialog.setMessage("发现新版本："+version);
        customDialog.setBody("更新内容：\n"+content);
        // setCancelable(false) stops the back key from dismissing the dialog; outside-touch
        // cancelling is turned off through CustomDialog after show.
        customDialog.setCancelable(false);
        customDialog.setPositiveText("取消");
        customDialog.setPositiveListener(new DialogCancelListener(this,customDialog));
        customDialog.setNegativeText("更新");
        customDialog.setNegativeListener(new PatternUpdateClickListener(this,customDialog));
        customDialog.show();
        customDialog.setOutsideTouchCancelable(false);
    }
}

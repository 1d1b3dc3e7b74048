/*
 * Shows the update prompt on the callback's activity, with a title, the new version, the change
 * notes and one "更新" (update) button. Both of the dialog's cancel settings are off. The button
 * goes to UpdateDialogClickListener, which reaches the activity through this runnable's callback
 * to start the download.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.common.CustomDialog;

class LoginUpdateNoticeRunnable implements Runnable {
    final VersionCheckCallback callback;
    final String version;
    final String content;

    LoginUpdateNoticeRunnable(VersionCheckCallback callback, String version, String content) {
        this.callback = callback;
        this.version = version;
        this.content = content;
    }

    @Override
    public void run() {
        final CustomDialog updateDialog = new CustomDialog(callback.activity, false);
        updateDialog.setTitle("软件更新");
        updateDialog.setMessage("发现新版本：" + version);
        updateDialog.setBody("更新内容：\n" + content);
        updateDialog.setPositiveText("更新");
        updateDialog.setCancelable(false);
        updateDialog.setPositiveListener(new UpdateDialogClickListener(this, updateDialog));
        updateDialog.show();
        updateDialog.setOutsideTouchCancelable(false);
    }
}

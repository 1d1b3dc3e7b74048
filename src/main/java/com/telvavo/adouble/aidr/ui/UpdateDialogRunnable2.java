package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.common.CustomDialog;

/**
 * Builds and shows the update dialog. Showing a dialog requires the UI thread.
 */
class UpdateDialogRunnable2 implements Runnable {
    final VersionCheckCallback activity;
    final String version;
    final String content;

    UpdateDialogRunnable2(VersionCheckCallback mActivity, String mVersion, String mContent) {
        this.activity = mActivity;
        this.version = mVersion;
        this.content = mContent;
    }

    @Override
    public void run() {
        final CustomDialog updateDialog = new CustomDialog(activity.activity, false);
        updateDialog.setTitle("软件更新");
        updateDialog.setMessage("发现新版本：" + version);
        updateDialog.setBody("更新内容：\n" + content);
        updateDialog.setPositiveText("更新");
        // With cancel and outside touch both off and no negative button set, "更新" is the only way
        // to close the dialog.
        updateDialog.setCancelable(false);
        updateDialog.setPositiveListener(new UpdateDialogClickListener(this, updateDialog));
        updateDialog.show();
        updateDialog.setOutsideTouchCancelable(false);
    }
}

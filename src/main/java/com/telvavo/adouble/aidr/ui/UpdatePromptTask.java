package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.common.CustomDialog;

class UpdatePromptTask implements Runnable {
    final VersionCheckCallback owner;
    final String updateContent;
    final String updateVersion;

    UpdatePromptTask(VersionCheckCallback versioncheckcallback, String s, String s1) {
        this.owner = versioncheckcallback;
        this.updateVersion = s;
        this.updateContent = s1;
    }

    public void run() {
        CustomDialog customdialog = new CustomDialog(owner.activity, false, 2);
        customdialog.setTitle("\u8F6F\u4EF6\u66F4\u65B0");
        customdialog.setMessage((new StringBuilder()).append("\u53D1\u73B0\u65B0\u7248\u672C\uFF1A").append(updateVersion).toString());
        customdialog.setBody((new StringBuilder()).append("\u66F4\u65B0\u5185\u5BB9\uFF1A\n").append(updateContent).toString());
        customdialog.setCancelable(false);
        customdialog.setPositiveText("\u53D6\u6D88");
        customdialog.setPositiveListener(new CancelClickListener(this, customdialog));
        customdialog.setNegativeText("\u66F4\u65B0");
        customdialog.setNegativeListener(new UpdateClickListener(this, customdialog));
        customdialog.show();
        customdialog.setOutsideTouchCancelable(false);
    }

}

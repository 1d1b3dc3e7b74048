/*
 * Builds and shows a modal update dialog with the new version and its change notes. It wires
 * CancelClickListener to the positive button slot and UpdateClickListener to the negative one. It
 * shows a dialog, so it must be run on the UI thread.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.common.CustomDialog;

class UpdatePromptTask implements Runnable {
    final VersionCheckCallback owner;
    final String updateContent;
    final String updateVersion;

    UpdatePromptTask(VersionCheckCallback owner, String updateVersion, String updateContent) {
        this.owner = owner;
        this.updateVersion = updateVersion;
        this.updateContent = updateContent;
    }

    public void run() {
        CustomDialog customDialog = new CustomDialog(owner.activity, false, 2);
        customDialog.setTitle("\u8F6F\u4EF6\u66F4\u65B0");
        customDialog.setMessage("\u53D1\u73B0\u65B0\u7248\u672C\uFF1A" + updateVersion);
        customDialog.setBody("\u66F4\u65B0\u5185\u5BB9\uFF1A\n" + updateContent);
        // Back does not close the dialog; together with the outside-touch setting, the buttons are
        // the only way to leave it.
        customDialog.setCancelable(false);
        customDialog.setPositiveText("\u53D6\u6D88");
        customDialog.setPositiveListener(new CancelClickListener(this, customDialog));
        customDialog.setNegativeText("\u66F4\u65B0");
        customDialog.setNegativeListener(new UpdateClickListener(this, customDialog));
        customDialog.show();
        customDialog.setOutsideTouchCancelable(false);
    }

}

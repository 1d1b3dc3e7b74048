/*
 * Builds the software update dialog on the CheckVersionCallback's activity and fills it with the
 * version and content strings. It wires the positive button to UpdateDialogConfirmListener and
 * turns off both cancel and outside-touch cancel.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.common.CustomDialog;

class UpdateNoticeRunnable implements Runnable {
    final CheckVersionCallback parent;
    final String version;
    final String content;

    UpdateNoticeRunnable(CheckVersionCallback parent, String version, String content) {
        this.parent = parent;
        this.version = version;
        this.content = content;
    }

    public void run() {
        CustomDialog dialog = new CustomDialog(this.parent.activity, false);
        dialog.setTitle("软件更新");
        dialog.setMessage("发现新版本：" + this.version);
        dialog.setBody("更新内容：\n" + this.content);
        dialog.setPositiveText("更新");
        dialog.setCancelable(false);
        dialog.setPositiveListener(new UpdateDialogConfirmListener(this, dialog));
        dialog.show();
        // Outside-touch cancel is turned off only after show, on the dialog already displayed.
        dialog.setOutsideTouchCancelable(false);
    }
}

/*
 * Confirm handler for the update dialog. It starts the APK download from the activity's
 * downloadUrl, reached through UpdateNoticeRunnable and its CheckVersionCallback parent, then
 * dismisses the dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;
import com.telvavo.adouble.aidr.utils.ApkUpdateManager;

class UpdateDialogConfirmListener implements View.OnClickListener {
    final UpdateNoticeRunnable parent;
    final CustomDialog dialog;

    UpdateDialogConfirmListener(UpdateNoticeRunnable parent, CustomDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        ApkUpdateManager.startUpdateDownload(this.parent.parent.activity, this.parent.parent.activity.downloadUrl);
        this.dialog.dismiss();
    }
}

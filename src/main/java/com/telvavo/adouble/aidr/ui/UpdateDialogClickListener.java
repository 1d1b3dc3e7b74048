/*
 * Positive button of the update dialog. It starts the APK download with the activity's
 * downloadUrl, then dismisses the dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;
import com.telvavo.adouble.aidr.utils.ApkUpdateManager;

class UpdateDialogClickListener implements View.OnClickListener {
    final LoginUpdateNoticeRunnable updateRunnable;
    final CustomDialog updateDialog;

    UpdateDialogClickListener(LoginUpdateNoticeRunnable updateRunnable, CustomDialog updateDialog) {
        this.updateRunnable = updateRunnable;
        this.updateDialog = updateDialog;
    }

    @Override
    public void onClick(View v) {
        // downloadUrl is read at click time from the activity reached through the runnable's
        // callback, not when the dialog was built.
        ApkUpdateManager.startUpdateDownload(updateRunnable.callback.activity, updateRunnable.callback.activity.downloadUrl);
        updateDialog.dismiss();
    }
}

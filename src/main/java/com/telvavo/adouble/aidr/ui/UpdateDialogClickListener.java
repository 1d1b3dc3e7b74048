package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;
import com.telvavo.adouble.aidr.utils.ApkUpdateManager;

/**
 * Positive button of the update dialog. It starts the APK download, then closes the dialog.
 */
class UpdateDialogClickListener implements View.OnClickListener {
    final UpdateDialogRunnable2 updateRunnable;
    final CustomDialog updateDialog;

    UpdateDialogClickListener(UpdateDialogRunnable2 m_updateRunnable, CustomDialog m_updateDialog) {
        this.updateRunnable = m_updateRunnable;
        this.updateDialog = m_updateDialog;
    }

    @Override
    public void onClick(View v) {
        // The context and download URL both come from the activity held by the
        // VersionCheckCallback.
        ApkUpdateManager.startUpdateDownload(updateRunnable.activity.activity, updateRunnable.activity.activity.downloadUrl);
        updateDialog.dismiss();
    }
}

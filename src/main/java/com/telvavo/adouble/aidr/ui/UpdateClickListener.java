/*
 * Click handler for the update button: it starts the APK download and then dismisses the prompt
 * dialog.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;
import com.telvavo.adouble.aidr.utils.ApkUpdateManager;

class UpdateClickListener implements View.OnClickListener {
    final UpdatePromptTask task;
    final CustomDialog dialog;

    UpdateClickListener(UpdatePromptTask task, CustomDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The activity is reached through the prompt task's VersionCheckCallback, and the download
        // uses that activity's downloadUrl field as it stands at click time.
        LoginActivity activity = task.owner.activity;
        ApkUpdateManager.startUpdateDownload(activity, activity.downloadUrl);
        dialog.dismiss();
    }
}

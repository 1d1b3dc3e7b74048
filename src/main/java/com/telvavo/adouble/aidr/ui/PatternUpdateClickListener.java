package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;
import com.telvavo.adouble.aidr.utils.ApkUpdateManager;

class PatternUpdateClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final UpdateDialogRunnable owner;
    PatternUpdateClickListener(UpdateDialogRunnable updateDialogRunnable, CustomDialog dialog){
        this.owner= updateDialogRunnable;
        this.dialog= dialog;
    }

    /**
     * The activity's downloadUrl, which CheckVersionCallback fills from
     * versionUpdate.downloadUrl, is downloaded. The dialog is dismissed after the download call.
     */
    @Override
    public void onClick(View v) {
        ApkUpdateManager.startUpdateDownload(owner.callback.activity,owner.callback.activity.downloadUrl);
        dialog.dismiss();
    }
}

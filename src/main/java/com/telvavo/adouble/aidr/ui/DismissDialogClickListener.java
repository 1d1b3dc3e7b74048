/*
 * Click listener for a dialog's close button on the pattern-password screen.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Dialog;
import android.view.View;

// 关闭对话框按钮
class DismissDialogClickListener implements View.OnClickListener {
    final CheckPatternPswActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(CheckPatternPswActivity checkPatternPswActivity, Dialog dialog) {
        this.activity = checkPatternPswActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Identification is cancelled before the dialog is dismissed, so the fingerprint check
        // does not keep running after the dialog closes.
        activity.fingerprintIdentify.cancelIdentify();
        dialog.dismiss();
    }
}

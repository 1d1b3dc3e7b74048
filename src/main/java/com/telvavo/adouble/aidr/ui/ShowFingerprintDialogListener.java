/*
 * Click handler for the pattern-password screen that builds a new FingerprintLoginDialog for that
 * activity and shows it.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.ui.view.FingerprintLoginDialog;

// 显示指纹对话框
class ShowFingerprintDialogListener implements View.OnClickListener {
    final CheckPatternPswActivity activity;

    ShowFingerprintDialogListener(CheckPatternPswActivity checkPatternPswActivity) {
        this.activity = checkPatternPswActivity;
    }

    @Override
    public void onClick(View v) {
        // No dialog is kept in a field, so each tap creates and shows a separate instance.
        FingerprintLoginDialog fingerprintLoginDialog = new FingerprintLoginDialog(activity);
        fingerprintLoginDialog.show();
    }
}

package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;

/**
 * The exit dialog's 确定: closes the dialog, then the main screen.
 */
class ExitDialogButtonListener implements View.OnClickListener {
    final TabActivity activity;
    final CustomDialog dialog;

    ExitDialogButtonListener(TabActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Dismisses before finishing, so the dialog does not outlive the activity's window.
        this.dialog.dismiss();
        this.activity.finish();
    }
}

/*
 * Negative-button handler for a TabActivity CustomDialog: it dismisses the dialog and leaves the
 * activity running, taking no other action.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;

class ExitDialogNegativeListener implements View.OnClickListener {
    final TabActivity activity;
    final CustomDialog dialog;

    ExitDialogNegativeListener(TabActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}

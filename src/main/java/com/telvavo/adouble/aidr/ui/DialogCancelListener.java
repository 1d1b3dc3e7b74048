/*
 * Click handler that dismisses the CustomDialog passed in alongside its UpdateDialogRunnable
 * owner, taking no further action.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;

class DialogCancelListener implements View.OnClickListener {
    final UpdateDialogRunnable parent;
    final CustomDialog dialog;

    DialogCancelListener(UpdateDialogRunnable parent, CustomDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}

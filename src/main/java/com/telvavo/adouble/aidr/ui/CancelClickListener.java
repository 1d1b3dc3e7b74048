/*
 * Click handler for an update dialog's cancel button: it only dismisses the dialog it was given.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;

class CancelClickListener implements View.OnClickListener {
    final UpdatePromptTask task;
    final CustomDialog dialog;

    CancelClickListener(UpdatePromptTask task, CustomDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }

}

package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.common.CustomDialog;

class CancelClickListener implements View.OnClickListener {
    final UpdatePromptTask task;
    final CustomDialog dialog;

    CancelClickListener(UpdatePromptTask updatepromptask, CustomDialog customdialog) {
        this.task = updatepromptask;
        this.dialog = customdialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }

}

/*
 * Posted to the UI thread by OssConfigCallback on network failure. It shows an ExitConfirmDialog
 * whose confirm button is wired to ExitClickListener.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.ExitConfirmDialog;

class ShowExitDialogTask implements Runnable {
    final OssConfigCallback owner;

    ShowExitDialogTask(OssConfigCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ExitConfirmDialog confirmDialog = new ExitConfirmDialog(this.owner.activity);
        confirmDialog.getConfirmButton().setOnClickListener(new ExitClickListener(this));
        confirmDialog.show();
    }
}

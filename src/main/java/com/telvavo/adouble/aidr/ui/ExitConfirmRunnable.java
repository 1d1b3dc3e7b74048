/*
 * Shows the exit confirmation dialog on the UI thread after the storage-config request fails. The
 * confirm view is wired to ExitAppClickListener before show, so confirming ends the process.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.ExitConfirmDialog;

class ExitConfirmRunnable implements Runnable {
    final PatternOssConfigCallback owner;
    ExitConfirmRunnable(PatternOssConfigCallback callback){
        this.owner= callback;
    }

    @Override
    public void run() {
        ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog(owner.activity);
        exitConfirmDialog.getConfirmView().setOnClickListener(new ExitAppClickListener(this));
        exitConfirmDialog.show();
    }
}

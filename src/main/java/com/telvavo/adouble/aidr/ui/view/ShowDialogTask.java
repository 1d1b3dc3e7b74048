/*
 * A Runnable that AgreePrivacyCallback posts to the UI thread to open a ConfirmDialog on the
 * privacy dialog's context.
 */
package com.telvavo.adouble.aidr.ui.view;

class ShowDialogTask implements Runnable {
    final AgreePrivacyCallback callback;

    ShowDialogTask(AgreePrivacyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ConfirmDialog confirmDialog = new ConfirmDialog(callback.dialog.context);
        confirmDialog.show();
    }
}

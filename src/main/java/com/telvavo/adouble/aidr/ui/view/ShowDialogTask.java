package com.telvavo.adouble.aidr.ui.view;

class ShowDialogTask implements Runnable {
    final LoginResponseCallback callback;

    ShowDialogTask(LoginResponseCallback lrc) {
        this.callback = lrc;
    }

    @Override
    public void run() {
        // Runs on the UI thread and builds the ConfirmDialog with the privacy dialog's Activity
        // context.
        ConfirmDialog cd = new ConfirmDialog(callback.dialog.context);
        cd.show();
    }
}

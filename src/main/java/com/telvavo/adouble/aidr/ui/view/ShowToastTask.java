/*
 * A Runnable that AgreePrivacyCallback posts to the UI thread to show the server's resMsg as a
 * short toast on the privacy dialog's context.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.widget.Toast;

class ShowToastTask implements Runnable {
    final AgreePrivacyCallback callback;
    final String message;

    ShowToastTask(AgreePrivacyCallback callback, String msg) {
        this.callback = callback;
        this.message = msg;
    }

    @Override
    public void run() {
        Toast.makeText(callback.dialog.context, message, Toast.LENGTH_SHORT).show();
    }
}

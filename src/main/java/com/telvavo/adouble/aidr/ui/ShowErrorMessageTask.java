/*
 * Runnable holding a message from a VoiceSaveCallback; when run, it shows that message as a toast
 * through the callback's activity.
 */
package com.telvavo.adouble.aidr.ui;

class ShowErrorMessageTask implements Runnable {
    final VoiceSaveCallback callback;
    final String errorMsg;

    ShowErrorMessageTask(VoiceSaveCallback callback, String message) {
        this.callback = callback;
        errorMsg = message;
    }

    @Override
    public void run() {
        callback.activity.showToast(errorMsg);
    }
}

package com.telvavo.adouble.aidr.ui;

class ShowErrorMessageTask implements Runnable {
    final UploadResponseCallback callback;
    final String errorMsg;

    ShowErrorMessageTask(UploadResponseCallback uploadResponseCallback, String message) {
        callback = uploadResponseCallback;
        errorMsg = message;
    }

    @Override
    public void run() {
        callback.activity.showToast(errorMsg);
    }
}

package com.telvavo.adouble.aidr.ui;

class EmptyAnswerTask implements Runnable {
    final RecordVideoUploadCallback holder;

    EmptyAnswerTask(RecordVideoUploadCallback recordVideoUploadCallback) {
        holder = recordVideoUploadCallback;
    }

    @Override
    public void run() {
    }
}

/*
 * Runnable tied to a recognition listener whose run does nothing, so posting it has no effect.
 */
package com.telvavo.adouble.aidr.ui;

class EmptyAnswerTask implements Runnable {
    final RecordVideoRecognitionListener holder;

    EmptyAnswerTask(RecordVideoRecognitionListener recordVideoRecognitionListener) {
        holder = recordVideoRecognitionListener;
    }

    @Override
    public void run() {
    }
}

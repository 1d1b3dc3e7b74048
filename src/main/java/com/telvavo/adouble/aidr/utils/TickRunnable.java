/*
 * Runnable posted by AudioRecorder's handler that calls tick() on each run.
 */
package com.telvavo.adouble.aidr.utils;

class TickRunnable implements Runnable {

    final AudioRecorder recorder;

    TickRunnable(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.tick();
    }

}

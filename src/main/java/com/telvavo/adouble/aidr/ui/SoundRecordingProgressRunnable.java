/*
 * Runnable that advances the sound-recording progress bar by one each time it runs, then posts the
 * activity's progress task again.
 */
package com.telvavo.adouble.aidr.ui;

class SoundRecordingProgressRunnable implements Runnable {
    final SoundRecordingActivity activity;

    SoundRecordingProgressRunnable(SoundRecordingActivity soundRecordingActivity) {
        this.activity = soundRecordingActivity;
    }

    @Override
    public void run() {
        // The count comes from the bar itself, so progress set elsewhere carries through. For
        // example, at 41 the bar becomes 42.
        activity.elapsedSeconds = activity.progressBar.getProgress() + 1;
        activity.progressBar.setProgress(activity.elapsedSeconds);
        // Below 600 the next run is one second later. At 600 the bar is set to 13 and the task is
        // posted with no delay.
        if (activity.elapsedSeconds < 600) {
            activity.handler.postDelayed(activity.progressTask, 1000L);
        } else {
            activity.progressBar.setProgress(13);
            activity.handler.post(activity.progressTask);
        }
    }
}

/*
 * One tick of the recording clock. It adds a second, shows the formatted total and reposts
 * activity.timerTask one second later, so ticks repeat until that task is removed from
 * timerHandler.
 */
package com.telvavo.adouble.aidr.ui;

class RecordTimerRunnable implements Runnable {
    final RecordVideoActivity activity;

    RecordTimerRunnable(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.elapsedSeconds++;
        activity.recordTimeText.setText(activity.formatSeconds(activity.elapsedSeconds));
        activity.timerHandler.postDelayed(activity.timerTask, 1000);
    }
}

/*
 * Counts recording seconds. Each run adds one to elapsedSeconds, shows it through formatDuration,
 * and posts activity.timerTask on playbackHandler again one second later.
 */
package com.telvavo.adouble.aidr.ui;

class ChildRecordTimerTask implements Runnable {
  private final RecordVideoChildActivity activity;

  ChildRecordTimerTask(RecordVideoChildActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.elapsedSeconds++;
    activity.timerText.setText(this.activity.formatDuration(this.activity.elapsedSeconds));
    activity.playbackHandler.postDelayed(activity.timerTask, 1000L);
  }
}

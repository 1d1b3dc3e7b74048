/*
 * Runs on the Timer thread each second and posts message 1000 to the activity's handler, which
 * updates the views on the main thread.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
  final PlayerPreparedListener listener;
  
  ProgressTimerTask(PlayerPreparedListener listener) {
    this.listener = listener;
  }
  
  public void run() {
    this.listener.activity.handler.sendEmptyMessage(1000);
  }
}

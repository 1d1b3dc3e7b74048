package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.LogUtils;

class RecordVideoSpeechControlListener implements SpeechManager.ControlListener {
  private final RecordVideoActivity activity;

  RecordVideoSpeechControlListener(RecordVideoActivity activity) {
    this.activity = activity;
  }

  /**
   * onSpeakFailed stores 0 and start stores 1 in lastSpeechStart. Message 4 lets
   * RecordVideoMessageHandler choose between a retry dialog, finishing and hiding the loading
   * view.
   */
  @Override
  public void onSpeakFailed() {
    LogUtils.error("RecordFlow", "factory,failed");
    this.activity.lastSpeechStart = 0;
    this.activity.timerHandler.sendEmptyMessage(4);
  }

  @Override
  public void start() {
    LogUtils.error("RecordFlow", "factory,start");
    this.activity.lastSpeechStart = 1;
    this.activity.timerHandler.sendEmptyMessage(4);
  }
}

/*
 * Passes speech playback outcomes from SpeechManager to the supplementary recording screen. Each
 * callback logs, writes playRequestId and wakes playbackHandler, which does the actual reaction.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.speech.SpeechManager;
import com.telvavo.adouble.aidr.utils.LogUtils;

class RecordVideoChildSpeechControlListener implements SpeechManager.ControlListener {
  private final RecordVideoChildActivity activity;

  RecordVideoChildSpeechControlListener(RecordVideoChildActivity activity) {
    this.activity = activity;
  }

  /**
   * onSpeakFailed stores 0 and start stores 1 in playRequestId. Message 4 then makes playbackHandler act
   * on the new value.
   */
  @Override
  public void onSpeakFailed() {
    LogUtils.error("RecordFlow", "factory,failed");
    // The field is written before the message is sent, so the handler reads the new value when it
    // handles message 4.
    this.activity.playRequestId = 0;
    this.activity.playbackHandler.sendEmptyMessage(4);
  }

  @Override
  public void start() {
    LogUtils.error("RecordFlow", "factory,start");
    this.activity.playRequestId = 1;
    this.activity.playbackHandler.sendEmptyMessage(4);
  }
}

package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.recorder.AudioSaveThread;
import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * Stores the audio save outcome in playingIndex: 0 from onSaveFailed, 1 from onSaved. Message 4
 * makes timerHandler act on it.
 */
class RecordVideoAudioSaveCallback implements AudioSaveThread.AudioSaveListener {
  private final RecordVideoActivity activity;

  RecordVideoAudioSaveCallback(RecordVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSaveFailed() {
    LogUtils.error("RecordFlow", "saveAudioAsFile,failed");
    this.activity.playingIndex = 0;
    this.activity.timerHandler.sendEmptyMessage(4);
  }

  @Override
  public void onSaved() {
    LogUtils.error("RecordFlow", "saveAudioAsFile,success");
    this.activity.playingIndex = 1;
    this.activity.timerHandler.sendEmptyMessage(4);
  }
}

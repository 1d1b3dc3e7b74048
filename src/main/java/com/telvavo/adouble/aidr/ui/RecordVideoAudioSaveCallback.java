package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.recorder.AudioSaveThread;
import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * Stores the audio save outcome in playingIndex: 0 from onSaveBegin, 1 from onSaveEnd. Message 4
 * makes timerHandler act on it.
 */
class RecordVideoAudioSaveCallback implements AudioSaveThread.AudioSaveListener {
  private final RecordVideoActivity activity;

  RecordVideoAudioSaveCallback(RecordVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSaveBegin() {
    LogUtils.error("RecordFlow", "saveAudioAsFile,failed");
    this.activity.playingIndex = 0;
    this.activity.timerHandler.sendEmptyMessage(4);
  }

  @Override
  public void onSaveEnd() {
    LogUtils.error("RecordFlow", "saveAudioAsFile,success");
    this.activity.playingIndex = 1;
    this.activity.timerHandler.sendEmptyMessage(4);
  }
}

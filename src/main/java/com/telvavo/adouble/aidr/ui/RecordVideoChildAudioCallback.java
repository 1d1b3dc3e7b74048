package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.recorder.AudioSaveThread;
import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * Stores the audio save outcome in playingIndex: 0 from onSaveFailed, 1 from onSaved. Message 4
 * makes playbackHandler act on it.
 */
class RecordVideoChildAudioCallback implements AudioSaveThread.AudioSaveListener {
  private final RecordVideoChildActivity activity;

  RecordVideoChildAudioCallback(RecordVideoChildActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSaveFailed() {
    LogUtils.error("RecordFlow", "saveAudioAsFile,failed");
    this.activity.playingIndex = 0;
    this.activity.playbackHandler.sendEmptyMessage(4);
  }

  @Override
  public void onSaved() {
    LogUtils.error("RecordFlow", "saveAudioAsFile,success");
    this.activity.playingIndex = 1;
    this.activity.playbackHandler.sendEmptyMessage(4);
  }
}

package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.recorder.AudioSaveThread;
import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * Stores the audio save outcome in playingIndex: 0 from onSaveBegin, 1 from onSaveEnd. Message 4
 * makes playbackHandler act on it.
 */
class RecordVideoChildAudioCallback implements AudioSaveThread.AudioSaveListener {
  private final RecordVideoChildActivity activity;

  RecordVideoChildAudioCallback(RecordVideoChildActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSaveBegin() {
    LogUtils.error("RecordFlow", "saveAudioAsFile,failed");
    this.activity.playingIndex = 0;
    this.activity.playbackHandler.sendEmptyMessage(4);
  }

  @Override
  public void onSaveEnd() {
    LogUtils.error("RecordFlow", "saveAudioAsFile,success");
    this.activity.playingIndex = 1;
    this.activity.playbackHandler.sendEmptyMessage(4);
  }
}

/*
 * Once the media player is prepared, message 5 hides the progress dialog and playback starts.
 * start is valid only after preparation.
 */
package com.telvavo.adouble.aidr.ui;

import android.media.MediaPlayer;

class RecordVideoPreparedListener implements MediaPlayer.OnPreparedListener {
  private final RecordVideoActivity activity;

  RecordVideoPreparedListener(RecordVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    activity.timerHandler.sendEmptyMessage(5);
    activity.mediaPlayer.start();
  }
}

/*
 * When playback pauses, waits one second and then has ShowInstantAnswerTask open the answer prompt
 * on the UI thread. Resume and stop do nothing.
 */
package com.telvavo.adouble.aidr.ui;

import android.os.SystemClock;

import com.telvavo.adouble.aidr.speech.lifecycle.PlaybackController;

class RecordVideoPlaybackListener implements PlaybackController {
  final RecordVideoActivity activity;

  RecordVideoPlaybackListener(RecordVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPause() {
    // This sleep blocks, for one second, whichever thread delivers onPause.
    SystemClock.sleep(1000L);
    activity.runOnUiThread(new ShowInstantAnswerTask(this));
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onStop() { }
}

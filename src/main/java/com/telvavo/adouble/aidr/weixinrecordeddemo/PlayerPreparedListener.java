/*
 * Once the video is prepared, shows its length, sizes the seek bar to it in milliseconds, starts
 * playback and a one-second progress timer, then saves the recording's database row.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {//视频准备完成的监听
  PlayerPreparedListener(VideoPlayActivity activity) {
    this.activity = activity;
  }
  
  final VideoPlayActivity activity;
  
  public void onPrepared(MediaPlayer player) {
    int duration = this.activity.videoView.getDuration();
    int[] time = this.activity.splitMinutesSeconds(duration);
    this.activity.durationText.setText(String.format("%02d:%02d", new Object[] { 
          Integer.valueOf(time[0]), Integer.valueOf(time[1]) }));
    // The position text starts out showing the duration too, until the first timer tick replaces
    // it.
    this.activity.positionText.setText(String.format("%02d:%02d", new Object[] { 
          Integer.valueOf(time[0]), Integer.valueOf(time[1]) }));
    this.activity.seekBar.setMax(duration);
    this.activity.videoView.start();
    // onPause cancels and clears the task, and a cancelled TimerTask cannot be scheduled again, so
    // a fresh one is made here.
    if (this.activity.progressTask == null)
      this.activity.progressTask = (new ProgressTimerTask(this)); 
    this.activity.timer.schedule(this.activity.progressTask, 0L, 1000L);
    this.activity.saveMedia();
  }
}

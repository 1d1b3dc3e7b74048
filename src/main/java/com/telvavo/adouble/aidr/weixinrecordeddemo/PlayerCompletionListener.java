/*
 * When playback reaches the end, rewinds the video, resets the seek bar and position text, shows
 * the total duration again and starts over, so the recording plays in a loop.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {//当对媒体文件或数据流的播放已到达末尾的时候，就会调用 OnCompletionListener。
  PlayerCompletionListener(VideoPlayActivity activity) {
    this.activity = activity;
  }
  
  final VideoPlayActivity activity;
  
  public void onCompletion(MediaPlayer mp) {
    this.activity.videoView.seekTo(0);
    this.activity.seekBar.setProgress(0);
    int duration = this.activity.videoView.getDuration();
    // Example: a duration of 75000 ms gives {1, 15}, shown as 01:15.
    int[] time = this.activity.splitMinutesSeconds(duration);
    this.activity.durationText.setText(String.format("%02d:%02d", new Object[] { 
          Integer.valueOf(time[0]), Integer.valueOf(time[1]) }));
    this.activity.positionText.setText("00:00");
    this.activity.videoView.start();
  }
}

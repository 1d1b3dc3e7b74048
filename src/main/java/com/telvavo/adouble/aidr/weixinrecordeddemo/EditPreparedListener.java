/*
 * Once the edit screen's player is prepared, turns on looping and starts playback, so the preview
 * restarts each time it reaches its end.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.media.MediaPlayer;

class EditPreparedListener implements MediaPlayer.OnPreparedListener {// 播放准备完成时触发该事件
  EditPreparedListener(EditVideoActivity activity) {
    this.activity = activity;
  }
  
  final EditVideoActivity activity;
  
  public void onPrepared(MediaPlayer player) {
    this.activity.videoPlayer.setLooping(true);//循环播放
    this.activity.videoPlayer.startPlay();
  }
}

package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {//视频不能正常播放
  PlayerErrorListener(VideoPlayActivity activity) {
    this.activity = activity;
  }
  
  final VideoPlayActivity activity;
  
  /**
   * Returning true marks the error as handled, so the completion listener is not called.
   */
  public boolean onError(MediaPlayer mp, int what, int extra) {
    Toast.makeText(this.activity, "视频文件损坏，请重新录制！", Toast.LENGTH_LONG).show();
    Intent intent = new Intent();
    intent.putExtra("path", "");
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
    return true;
  }
}

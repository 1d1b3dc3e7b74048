/*
 * Dispatches RecordVideoActivity messages on msg.what. Messages 1 and 2 toast the script fetch
 * result, 3 shows the progress dialog and 5 hides it. Message 4 checks the outcomes of the speech
 * and audio save steps. For it, lastSpeechStart (1 when speech started, 0 when it failed) and
 * playingIndex (1 when the audio was saved, 0 when not) are read according to playMode.
 */
package com.telvavo.adouble.aidr.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvavo.adouble.aidr.utils.LogUtils;

class RecordVideoMessageHandler extends Handler {
  private final RecordVideoActivity activity;

  RecordVideoMessageHandler(RecordVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == 1) {
      Toast.makeText(this.activity, "获取话术失败，使用通用话术", Toast.LENGTH_SHORT).show();
    }else if (msg.what == 2) {
      Toast.makeText(this.activity, "获取话术成功", Toast.LENGTH_SHORT).show();
    } else if (msg.what == 3) {
      activity.showProgressDialog("请稍后……");
    } else if (msg.what == 4) {
      LogUtils.error("RecordFlow", "isGetVoice:" + this.activity.lastSpeechStart + "----isPutDb:" + this.activity.playingIndex  + "----voice_play_type:" + this.activity.playMode);
      // Mode 1 needs both speech and a saved file. A speech failure shows networkErrorDialog while
      // sectionCounter is below 5; for example, at 4 the dialog appears and at 5 the screen
      // finishes.
      if (activity.playMode == 1) {
        if (this.activity.lastSpeechStart == 0) {
          LogUtils.error("RecordFlow", "获取语音失败");
          activity.dismissProgressDialog();
          if (this.activity.sectionCounter < 5) {
            // The isShowing check keeps a repeated message 4 from showing the dialog a second
            // time.
            if (!this.activity.networkErrorDialog.isShowing()) {
              this.activity.networkErrorDialog.show();
            }
          }else {
            Toast.makeText(activity.getApplicationContext(), "获取语音失败,请退出重试", Toast.LENGTH_SHORT).show();
            this.activity.finish();
          }
        }
        // This check runs even after a speech failure, so both failures can act on the same
        // message.
        if (this.activity.playingIndex == 0) {
          LogUtils.error("RecordFlow", "语音插入数据库失败");
          activity.dismissProgressDialog();
          Toast.makeText(activity.getApplicationContext(), "插入数据库失败,请退出重试", Toast.LENGTH_SHORT).show();
          this.activity.finish();
        }
        if (this.activity.lastSpeechStart == 1 && this.activity.playingIndex == 1) {
          LogUtils.error("RecordFlow", "此次下一步按钮成功");
          activity.dismissProgressDialog();
        }
      } else if (activity.playMode == 2) {
        if (this.activity.playingIndex == 0) {
          LogUtils.error("RecordFlow", "人工插入数据库失败");
          activity.dismissProgressDialog();
          Toast.makeText(activity.getApplicationContext(), "插入数据库失败,请退出重试", Toast.LENGTH_SHORT).show();
          this.activity.finish();
        }else if (this.activity.playingIndex == 1) {
          LogUtils.error("RecordFlow", "人工播报结束");
          activity.dismissProgressDialog();
          return;
        }
      }else if (activity.playMode == 3) {
        if (this.activity.lastSpeechStart == 0) {
          LogUtils.error("RecordFlow", "获取语音失败");
          activity.dismissProgressDialog();
          if (this.activity.sectionCounter < 5) {
            if (!this.activity.networkErrorDialog.isShowing()) {
              this.activity.networkErrorDialog.show();
            }
          }else {
            Toast.makeText(activity.getApplicationContext(), "获取语音失败,请退出重试", Toast.LENGTH_SHORT).show();
            this.activity.finish();
          }
        }
        if (this.activity.lastSpeechStart == 1) {
          LogUtils.error("RecordFlow", "此次下一步按钮成功");
          activity.dismissProgressDialog();
        }
      }
    } else if (msg.what == 5) {
      // RecordVideoPreparedListener sends message 5 once the media player is prepared.
      activity.dismissProgressDialog();
    }
  }
}

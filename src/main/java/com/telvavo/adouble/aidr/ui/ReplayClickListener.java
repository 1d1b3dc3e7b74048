/*
 * Replays the current step's prompt in RecordVideoActivity. It needs isPaused set on the activity
 * and a paused speech player, then picks the step from statement by chapter. A self-introduction
 * step replays its first section's voice URL through the media player, and other broadcast steps
 * re-speak currentCallText through the speech player.
 */
package com.telvavo.adouble.aidr.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;


class ReplayClickListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    ReplayClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        int index;
        if (!this.activity.isPaused) {
            this.activity.showToast("请先开始录制");
        } else {
            if (!this.activity.speechPlayer.isPaused()) {
                Toast.makeText(this.activity, "正在播报,请播完再试……", Toast.LENGTH_SHORT).show();
            } else {
                // index of the current step in the statement
                if (this.activity.isMultiSection) {
                    index = this.activity.chapter;
                } else {
                    index = this.activity.chapter - 1;
                }

                if ("selfIntroduction".equals(this.activity.statement.getBean().get(index).getStepsType())) {
                    String voiceUrl = this.activity.statement.getBean().get(index).getSections().get(0).getVoiceUrl();
                    // Only steps with isBroadcast "Y" and a non-empty voice URL replay. While the
                    // media player is still playing during chapter 1, a toast is shown instead.
                    if ("Y".equals(this.activity.statement.getBean().get(index).getIsBroadcast()) && !TextUtils.isEmpty(voiceUrl)) {
                        if (this.activity.mediaPlayer != null && this.activity.mediaPlayer.isPlaying() && this.activity.chapter == 1) {
                            this.activity.showToast("正在播报,请播完再试……");
                        } else {
                            this.activity.playVoiceUrl(voiceUrl);
                        }
                    }
                } else if (!TextUtils.isEmpty(this.activity.currentCallText)) {
                    if (!"personCount".equals(this.activity.statement.getBean().get(index).getStepsType()) && !"picture".equals(this.activity.statement.getBean().get(index).getStepsType()) && !"N".equals(this.activity.statement.getBean().get(index).getIsBroadcast())) {
                        // speakCounter is reset and the current speech stopped before speaking
                        // again, so the replay does not overlap the earlier playback.
                        this.activity.speakCounter = 0;
                        this.activity.stopSpeech();
                        this.activity.speakText(this.activity.currentCallText);
                    } else {
                        this.activity.showToast("该步暂不支持重播");
                    }
                }
            }
        }

    }
}

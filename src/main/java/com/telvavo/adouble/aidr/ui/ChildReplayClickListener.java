/*
 * Replays the current step's prompt when the speech player is idle. A self-introduction step plays
 * a recorded voice file; any other step speaks the text in currentCallText.
 */
package com.telvavo.adouble.aidr.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.bean.StatementBean;

// 重播按钮事件
class ChildReplayClickListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    ChildReplayClickListener(RecordVideoChildActivity recordVideoChildActivity) {
        this.activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(View v) {
        if(!activity.speechPlayer.isIdle()) {
            Toast.makeText(activity, "正在播报,请播完再试……", Toast.LENGTH_SHORT).show();
        } else {
            int i;
            // Picks the step to replay: chapterIndex inside a section loop, else the one before
            // it, so chapterIndex 3 outside a loop replays step 2.
            if (activity.inSectionLoop) {
                i = activity.chapterIndex;
            }
            else{
                i = activity.chapterIndex-1;
            }
            if("selfIntroduction".equals(activity.statement.getBean().get(i).getStepsType())){//自我介绍
                // Only the first section's voice URL is used, and it is played only when the step
                // is marked Y for broadcast and the URL is non-empty.
                String voiceUrl = activity.statement.getBean().get(i).getSections().get(0).getVoiceUrl();
                if("Y".equals(activity.statement.getBean().get(i).getIsBroadcast())&&!TextUtils.isEmpty(voiceUrl)){
                    if(activity.mediaPlayer!=null&&activity.mediaPlayer.isPlaying()&&activity.chapterIndex==1){
                        activity.showToast("正在播报,请播完再试……");
                    }else {
                        activity.playVoiceUrl(voiceUrl);
                    }
                }
            }else {
                if(!TextUtils.isEmpty(activity.currentCallText)) {
                    // Person-count and picture steps, and steps marked N for broadcast, cannot be
                    // replayed. Other steps reset sectionNo and speak the text again.
                    if("personCount".equals(activity.statement.getBean().get(i).getStepsType())
                            ||"picture".equals(activity.statement.getBean().get(i).getStepsType())
                            || "N".equals(activity.statement.getBean().get(i).getIsBroadcast())){
                        activity.showToast("该步暂不支持重播");
                    }else{
                        activity.sectionNo = 0;
                        activity.stopSpeechPlayer();
                        activity.speakText(activity.currentCallText);
                    }
                }
            }
        }
    }
}

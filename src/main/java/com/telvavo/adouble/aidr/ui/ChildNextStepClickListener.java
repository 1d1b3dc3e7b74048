/*
 * Moves the recording to the next step once the network is up and no prompt is playing, resetting
 * the play and section counters first.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.utils.NetworkUtils;

class ChildNextStepClickListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    ChildNextStepClickListener(RecordVideoChildActivity recordVideoChildActivity) {
        activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "请检查您的网络", Toast.LENGTH_LONG).show();
            return;
        }
        //判断是否正在播放、
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() && activity.chapterIndex == 1) {
            activity.showToast("正在播报,请播完再试……");
            return;
        }
        // The loading dialog is closed before the throttle check, so a click rejected below still
        // dismisses it.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // isTooFrequent is passed 3000L, and a true result rejects the click with a toast.
        boolean tooFrequent = activity.isTooFrequent(3000L);
        if (tooFrequent) {
            activity.showToast("请勿连续点击");
            return;
        }
        if (!activity.speechPlayer.isIdle()) {
            Toast.makeText(activity, "正在播报,请播完再试……", Toast.LENGTH_SHORT).show();
            return;
        }
        // playCount and sectionNo go back to 0 and speech stops before advanceStep runs.
        activity.playCount = 0;
        activity.sectionNo = 0;
        activity.stopSpeechPlayer();
        activity.advanceStep();
    }
}

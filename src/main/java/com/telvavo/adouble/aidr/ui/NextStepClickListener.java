/*
 * Next-step button handler for the recording screen. It marks the activity paused, then takes the
 * first matching branch: offline, an open loading dialog (which it closes), chapter 1 media
 * playing, a repeat click within 3000 ms, or a busy speech player. Each of these blocks the step.
 * Only an idle player resets both counters, stops speech and advances.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.Toast;

import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.NetworkUtils;

/**
 * NextStepClickListener
 * RecordVideoActivity 下一步按钮监听
 */
class NextStepClickListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    NextStepClickListener(RecordVideoActivity recordVideoActivity) {
        this.activity = recordVideoActivity;
    }

    @Override
    public void onClick(View view) {
        activity.isPaused = true;
        LogUtils.error("zhangsan", "点击下一步");
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity, "请检查您的网络", Toast.LENGTH_LONG).show();
        } else if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        } else if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() && activity.chapter == 1) {
            activity.showToast("正在播报,请播完再试……");
        } else if (activity.isDoubleClick(3000L)) {
            activity.showToast("请勿连续点击");
        } else if (activity.speechPlayer.isIdle()) {
            activity.sectionCounter = 0;
            activity.speakCounter = 0;
            activity.stopSpeech();
            activity.advanceStep();
        } else {
            Toast.makeText(activity, "正在播报,请播完再试……", Toast.LENGTH_SHORT).show();
        }
    }

}

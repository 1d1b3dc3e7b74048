/*
 * Switches the sound recording screen from its hint state to the page view, reversing what
 * SoundRecordingShowRecorderClickListener sets.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

// 切换面板背景和控件显示状态
class SoundRecordingShowPageClickListener implements View.OnClickListener {
    final SoundRecordingActivity activity;

    SoundRecordingShowPageClickListener(SoundRecordingActivity soundRecordingActivity) {
        this.activity = soundRecordingActivity;
    }

    @Override
    public void onClick(View v) {
        // Both panels get backgrounds and the container's background is cleared, the opposite of
        // the recorder listener.
        activity.rightPanel.setBackground(activity.getResources().getDrawable(2131492959));
        activity.leftPanel.setBackgroundColor(activity.getResources().getColor(2131034233));
        activity.container.setBackground(null);

        // The hint stays INVISIBLE and keeps its space, while GONE removes the control bar from
        // the layout.
        activity.hintImage.setVisibility(View.INVISIBLE);
        activity.systemWebView.setVisibility(View.VISIBLE);
        activity.coverImage.setVisibility(View.VISIBLE);
        activity.controlBar.setVisibility(View.GONE);
    }
}

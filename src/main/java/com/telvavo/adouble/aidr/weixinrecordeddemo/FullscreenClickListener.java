package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

/**
 * 全屏切换: each press switches fullscreen on or off and lays the screen out again.
 */
class FullscreenClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    FullscreenClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fullscreen = !activity.fullscreen;
        activity.adjustLayout(activity, activity.rootLayout);
    }
}

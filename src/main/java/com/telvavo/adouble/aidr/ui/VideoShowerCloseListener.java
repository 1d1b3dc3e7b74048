/*
 * Close button listener that finishes the video screen.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class VideoShowerCloseListener implements View.OnClickListener {
    final VideoShowerActivity activity;

    VideoShowerCloseListener(VideoShowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Switches the recording screen from the web page to the recorder view: it clears both side
 * panels' backgrounds, gives the container the pager background, and shows the hint image and
 * control bar.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.R;

class SoundRecordingShowRecorderClickListener implements View.OnClickListener {
    final SoundRecordingActivity activity;

    SoundRecordingShowRecorderClickListener(SoundRecordingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {

        activity.rightPanel.setBackground(null);
        activity.leftPanel.setBackground(null);
        activity.container.setBackgroundResource(R.drawable.viewpager_background);
        activity.hintImage.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the web view and cover image in the layout, still
        // holding their space.
        activity.systemWebView.setVisibility(View.INVISIBLE);
        activity.coverImage.setVisibility(View.INVISIBLE);
        activity.controlBar.setVisibility(View.VISIBLE);

    }
}

/*
 * Seek bar listener for the playback screen. Each progress change updates position and the mm:ss
 * label, and the video seeks only when tracking stops.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayActivity activity;

    ProgressSeekListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // splitMinutesSeconds returns minutes at index 0 and seconds at index 1. Both are
        // zero-padded, so {1, 5} shows as 01:05.
        int[] time = activity.splitMinutesSeconds(progress);
        activity.position = progress;
        activity.positionText.setText(String.format("%02d:%02d", time[0],
                time[1]));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking once on release avoids issuing a seek for every drag step.
        activity.videoView.seekTo(activity.position);
    }
}

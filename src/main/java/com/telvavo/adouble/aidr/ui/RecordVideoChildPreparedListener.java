/*
 * When the media player finishes preparing, sends code 5 to playbackHandler to dismiss the
 * progress dialog, then starts the activity's mediaPlayer.
 */
package com.telvavo.adouble.aidr.ui;

import android.media.MediaPlayer;

class RecordVideoChildPreparedListener implements MediaPlayer.OnPreparedListener {
    final RecordVideoChildActivity activity;

    RecordVideoChildPreparedListener(RecordVideoChildActivity activity){
        this.activity= activity;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.playbackHandler.sendEmptyMessage(5);
        activity.mediaPlayer.start();
    }
}

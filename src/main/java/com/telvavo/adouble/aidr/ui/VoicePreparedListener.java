/*
 * Once the voice clip is prepared, shows its length and reveals the play panel.
 */
package com.telvavo.adouble.aidr.ui;

import android.media.MediaPlayer;
import android.view.View;

class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
    final TakeVoiceActivity activity;

    VoicePreparedListener(TakeVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // getDuration is in milliseconds and integer division drops the remainder, so 4500 ms
        // shows as "4s".
        activity.voiceTimeTextView.setText(activity.mediaPlayer.getDuration() / 1000 + "s");
        activity.playVoicePanel.setVisibility(View.VISIBLE);
    }
}

/*
 * Playback lifecycle hook for RecordVideoChildActivity in which only onPause acts. It waits one
 * second and then posts ChapterSectionRunnable to the UI thread, which checks whether the current
 * section needs a spoken answer.
 */
package com.telvavo.adouble.aidr.ui;

import android.os.SystemClock;

import com.telvavo.adouble.aidr.speech.lifecycle.PlaybackController;

class ChildVoiceCallback implements PlaybackController {
    final RecordVideoChildActivity activity;
    ChildVoiceCallback(RecordVideoChildActivity recordVideoChildActivity){
        this.activity= recordVideoChildActivity;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Blocks the thread that delivers onPause for 1000 ms.
        SystemClock.sleep(1000);
        activity.runOnUiThread(new ChapterSectionRunnable(this));
    }

    @Override
    public void onStop() {

    }

}

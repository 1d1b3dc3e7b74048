package com.telvavo.adouble.aidr.speech.lifecycle;

/**
 * Told by SpeechManager how the reading of a prompt goes: onResume when it starts, onPause when it
 * has been read to the end (called on a worker thread), onStop when it was stopped before the end.
 */
public interface PlaybackController {
    void onPause();

    void onResume();

    void onStop();
}

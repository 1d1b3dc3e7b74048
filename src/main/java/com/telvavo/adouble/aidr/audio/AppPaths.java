package com.telvavo.adouble.aidr.audio;

import com.telvavo.adouble.aidr.MyApplication;

/**
 * Where the agent's voice sample is kept. VoiceRecorder writes it, TakeVoiceActivity plays it
 * back and uploads it.
 */
public class AppPaths {

    /**
     * The voice sample, a WAV file under the app's storage directory; a new recording replaces it.
     */
    public static String getVoiceFilePath() {
        return MyApplication.storagePath + "voice/voice.wav";
    }
}

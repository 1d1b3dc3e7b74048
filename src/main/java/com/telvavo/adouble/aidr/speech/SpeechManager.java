package com.telvavo.adouble.aidr.speech;

import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.speech.lifecycle.PlaybackController;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the recording script aloud, over the platform's TextToSpeech. While a prompt is read,
 * Message(what 1, arg1 n) goes to the screen's handler every msPerChar ms, so that the first n
 * characters of the script are highlighted. ControlListener.start tells that the reading started,
 * ControlListener.onSpeakFailed that it could not be read (no engine, or the engine failed).
 * PlaybackController.onPause tells that a prompt has been read to the end.
 */
public class SpeechManager {

    /**
     * onSpeakFailed: the prompt could not be read. start: the reading started.
     */
    public interface ControlListener {
        void onSpeakFailed();

        void start();
    }

    private static final String TAG = "SpeechManager";
    private static SpeechManager instance;

    private final TextToSpeech tts;
    private Handler handler;
    private long msPerChar;
    private ControlListener controlListener;
    private PlaybackController playbackController;
    /** 0 while the engine starts, 1 ready, -1 no usable engine. */
    private volatile int engineState;
    private volatile boolean speaking;
    private int voiceIndex = -1;
    /** A prompt asked for before the engine was ready: voice, rate, text. */
    private Object[] pending;
    private int utteranceCount;
    /** Id and text length of the prompt being read; callbacks of older prompts are ignored. */
    private volatile String currentUtterance;
    private volatile int currentLength;

    /**
     * One reader for the app. The handler and the pace of the highlight are those of the latest
     * call.
     */
    public static synchronized SpeechManager getInstance(Handler handler, long msPerChar) {
        if (instance == null) {
            instance = new SpeechManager();
        }
        instance.handler = handler;
        instance.msPerChar = msPerChar;
        return instance;
    }

    private SpeechManager() {
        tts = new TextToSpeech(MyApplication.getAppContext(), new InitListener());
        tts.setOnUtteranceProgressListener(new ProgressListener());
    }

    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    public void setControlListener(PlaybackController controller) {
        this.playbackController = controller;
    }

    /**
     * The name of the voice at this place in the engine's list of Chinese voices (sorted by
     * name). Before the engine is ready this is null, and speak then picks the voice at this
     * place once it is.
     */
    public String getVoice(int index) {
        voiceIndex = index;
        Voice voice = voiceAt(index);
        return voice == null ? null : voice.getName();
    }

    /**
     * Reads text with the named voice (null: the one getVoice last asked for, else the engine's
     * Chinese default). rate runs from -500 to 500; 0 is the normal speed, 500 twice as fast.
     */
    public synchronized void speak(String voice, int rate, String text) {
        speaking = true;
        if (engineState == 0) {
            pending = new Object[]{voice, rate, text};
            return;
        }
        speakNow(voice, rate, text);
    }

    private synchronized void speakNow(String voiceName, int rate, String text) {
        if (engineState < 0) {
            speaking = false;
            notifyFailed();
            return;
        }
        Voice voice = voiceName == null ? voiceAt(voiceIndex) : voiceNamed(voiceName);
        if (voice != null) {
            tts.setVoice(voice);
        } else {
            tts.setLanguage(Locale.CHINA);
        }
        tts.setSpeechRate(1f + rate / 500f);
        if (handler != null) {
            handler.removeMessages(1);
        }
        utteranceCount++;
        currentUtterance = String.valueOf(utteranceCount);
        currentLength = text.length();
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, currentUtterance);
        if (result != TextToSpeech.SUCCESS) {
            speaking = false;
            notifyFailed();
        }
    }

    public synchronized void stop() {
        boolean wasReading = speaking && currentUtterance != null;
        pending = null;
        speaking = false;
        currentUtterance = null;
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (engineState > 0) {
            tts.stop();
        }
        if (wasReading && playbackController != null) {
            playbackController.onStop();
        }
    }

    public synchronized void release() {
        stop();
        tts.shutdown();
        synchronized (SpeechManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Nothing is being read or waiting to be read. */
    public boolean isIdle() {
        return !speaking;
    }

    /** The last prompt has been read to its end (or stopped). */
    public boolean isPaused() {
        return !speaking;
    }

    private Voice voiceAt(int index) {
        if (engineState <= 0 || index < 0) {
            return null;
        }
        List<Voice> voices = chineseVoices();
        return index < voices.size() ? voices.get(index) : null;
    }

    private Voice voiceNamed(String name) {
        for (Voice voice : chineseVoices()) {
            if (voice.getName().equals(name)) {
                return voice;
            }
        }
        return null;
    }

    private List<Voice> chineseVoices() {
        List<Voice> voices = new ArrayList<Voice>();
        Set<Voice> all = null;
        try {
            all = tts.getVoices();
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getVoices: " + e);
        }
        if (all != null) {
            for (Voice voice : all) {
                if (voice.getLocale() != null && "zh".equals(voice.getLocale().getLanguage())) {
                    voices.add(voice);
                }
            }
        }
        Collections.sort(voices, new Comparator<Voice>() {
            @Override
            public int compare(Voice a, Voice b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return voices;
    }

    private void notifyFailed() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (controlListener != null) {
            controlListener.onSpeakFailed();
        }
    }

    private class InitListener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {
            Object[] request;
            synchronized (SpeechManager.this) {
                engineState = status == TextToSpeech.SUCCESS ? 1 : -1;
                LogUtils.info(TAG, "engine ready: " + (engineState > 0));
                request = pending;
                pending = null;
            }
            if (request != null) {
                speakNow((String) request[0], (Integer) request[1], (String) request[2]);
            }
        }
    }

    private class ProgressListener extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
            if (!utteranceId.equals(currentUtterance)) {
                return;
            }
            if (controlListener != null) {
                controlListener.start();
            }
            if (playbackController != null) {
                playbackController.onResume();
            }
            Handler target = handler;
            if (target != null) {
                for (int i = 1; i <= currentLength; i++) {
                    target.sendMessageDelayed(target.obtainMessage(1, i, 0), i * msPerChar);
                }
            }
        }

        @Override
        public void onDone(String utteranceId) {
            if (!utteranceId.equals(currentUtterance)) {
                return;
            }
            speaking = false;
            final PlaybackController controller = playbackController;
            if (controller != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        controller.onPause();
                    }
                }).start();
            }
        }

        @Override
        public void onError(String utteranceId) {
            LogUtils.error(TAG, "speak failed: " + utteranceId);
            if (!utteranceId.equals(currentUtterance)) {
                return;
            }
            speaking = false;
            notifyFailed();
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            if (!utteranceId.equals(currentUtterance)) {
                return;
            }
            speaking = false;
            if (playbackController != null) {
                playbackController.onStop();
            }
        }
    }
}

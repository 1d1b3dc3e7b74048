package com.telvavo.adouble.aidr.speech;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.speech.RecognizerIntent;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.recorder.MuxerThread;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Recognises the applicant's spoken answer on the recording screens, over the platform's
 * android.speech.SpeechRecognizer. The screens push the microphone audio of the recording (PCM,
 * 16-bit mono at MuxerThread.SAMPLE_RATE) through sendAudio; from Android 13 on it is handed to
 * the platform recognizer as its audio source, before that the platform recognizer listens to the
 * microphone itself. Every recognised utterance goes to onResult, and listening goes on until the
 * caller decides with stopWithResult: 0 gives onSuccess, anything else onError. stop(), or an
 * engine that cannot recognise, gives onCancel.
 */
public class SpeechRecognizer {

    public interface RecognitionListener {
        void onResult(String data);

        void onSuccess();

        /** Milliseconds since listening started, once a second. */
        void onTick(long timer);

        void onError(int errorCode, String errorMessage);

        void onCancel();
    }

    private static final String TAG = "SpeechRecognizer";
    private static SpeechRecognizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService audioWriter = Executors.newSingleThreadExecutor();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listening && listener != null) {
                listener.onTick(SystemClock.elapsedRealtime() - startTime);
                mainHandler.postDelayed(this, 1000);
            }
        }
    };
    private android.speech.SpeechRecognizer recognizer;
    private RecognitionListener listener;
    private volatile boolean listening;
    private long startTime;
    /** The two ends of the pipe that feeds the pushed audio to the platform recognizer. */
    private ParcelFileDescriptor audioSource;
    private volatile OutputStream audioSink;

    public static synchronized SpeechRecognizer getInstance() {
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        return instance;
    }

    /**
     * Starts listening for an answer (on the main thread); results go to listener.
     */
    public void start(RecognitionListener listener) {
        endSession();
        this.listener = listener;
        listening = true;
        startTime = SystemClock.elapsedRealtime();
        mainHandler.postDelayed(tick, 1000);
        listen();
    }

    /** Audio of the recording, while listening. */
    public void sendAudio(byte[] data, int length) {
        final OutputStream sink = audioSink;
        if (!listening || sink == null) {
            return;
        }
        final byte[] chunk = Arrays.copyOf(data, length);
        audioWriter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    sink.write(chunk);
                } catch (IOException e) {
                    // The recognizer closed its end: the utterance is over.
                }
            }
        });
    }

    /**
     * The caller has judged the answer: 0 accepted, anything else refused.
     */
    public void stopWithResult(int code, String message) {
        if (!listening) {
            return;
        }
        endSession();
        if (code == 0) {
            listener.onSuccess();
        } else {
            listener.onError(code, message);
        }
    }

    /**
     * Stops listening without a result and lets the platform recognizer go.
     */
    public void stop() {
        boolean wasListening = listening;
        endSession();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        if (wasListening && listener != null) {
            listener.onCancel();
        }
    }

    private void listen() {
        Context context = MyApplication.getAppContext();
        if (!android.speech.SpeechRecognizer.isRecognitionAvailable(context)) {
            LogUtils.error(TAG, "no speech recognition service");
            cancel();
            return;
        }
        if (recognizer == null) {
            recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new PlatformListener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                audioSource = pipe[0];
                audioSink = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, audioSource);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, MuxerThread.SAMPLE_RATE);
            } catch (IOException e) {
                LogUtils.error(TAG, "audio pipe: " + e);
            }
        }
        recognizer.startListening(intent);
    }

    /** Ends the current utterance: stops the platform recognizer and closes the pipe. */
    private void endSession() {
        listening = false;
        mainHandler.removeCallbacks(tick);
        if (recognizer != null) {
            recognizer.cancel();
        }
        closePipe();
    }

    /**
     * Our copy of the read end is closed at once; the write end after the audio already queued,
     * so a write blocked on a recognizer that stopped reading ends with an error.
     */
    private void closePipe() {
        closeSource();
        final OutputStream sink = audioSink;
        audioSink = null;
        if (sink == null) {
            return;
        }
        audioWriter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    sink.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "close pipe: " + e);
                }
            }
        });
    }

    private void closeSource() {
        ParcelFileDescriptor source = audioSource;
        audioSource = null;
        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "close pipe: " + e);
            }
        }
    }

    /** The engine cannot go on: listening ends without a result. */
    private void cancel() {
        endSession();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Platform callbacks come on the main thread. An utterance that ends (with words, or with
     * none heard) is followed by the next one while the caller has not decided.
     */
    private class PlatformListener implements android.speech.RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            if (!listening) {
                return;
            }
            ArrayList<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
            closePipe();
            if (texts != null && !texts.isEmpty()) {
                listener.onResult(texts.get(0));
            }
            if (listening) {
                listen();
            }
        }

        @Override
        public void onError(int error) {
            if (!listening) {
                return;
            }
            LogUtils.info(TAG, "recognition error " + error);
            closePipe();
            if (error == android.speech.SpeechRecognizer.ERROR_NO_MATCH
                    || error == android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                listen();
            } else {
                cancel();
            }
        }

        /** The recognizer holds the read end now; ours can go. */
        @Override
        public void onReadyForSpeech(Bundle params) {
            closeSource();
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}

/*
 * A singleton that records the microphone to the voice sample file. start() opens an AudioRecord
 * and the file, writes 44 placeholder bytes, and starts a writer thread that copies PCM for as
 * long as the volatile recording flag stays true. stop() clears the flag, joins that thread,
 * releases the recorder and rewrites the header with the real data size. Both methods are
 * synchronized on the instance, so a start and a stop never interleave.
 */
package com.telvavo.adouble.aidr.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into the voice sample file (AppPaths.getVoiceFilePath()) as a WAV file:
 * 16 kHz, mono, 16-bit PCM. start() begins a recording, stop() ends it and returns once the file
 * is complete, so the file can be played or uploaded right after.
 */
public class VoiceRecorder {
    private static final String LOG_TAG = "VoiceRecorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    /**
     * Size of the standard PCM WAV header: 12 bytes for RIFF, 24 for the fmt chunk and 8 for the
     * data chunk header.
     */
    private static final int HEADER_SIZE = 44;

    private static VoiceRecorder instance;

    private AudioRecord audioRecord;
    private Thread writeThread;
    /**
     * Volatile so the writer thread sees stop() clearing it and leaves its loop.
     */
    private volatile boolean recording = false;

    private VoiceRecorder() {
    }

    public static synchronized VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    /**
     * Starts a new recording into the voice sample file. Does nothing while one is running.
     */
    public synchronized void start() {
        if (recording) {
            return;
        }
        File file = new File(AppPaths.getVoiceFilePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // This one size is used both for the AudioRecord's internal buffer and for the writer's
        // read buffer.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        FileOutputStream out = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            out = new FileOutputStream(file);
            // Room for the header, which stop() writes once the data size is known.
            out.write(new byte[HEADER_SIZE]);
            audioRecord.startRecording();
            // Set before the writer starts, so its loop condition is already true on the first
            // check.
            recording = true;
            writeThread = new Thread(new PcmWriter(audioRecord, out, bufferSize), "VoiceRecorder");
            writeThread.start();
        } catch (IllegalStateException | IllegalArgumentException | IOException e) {
            LogUtils.error(LOG_TAG, "start failed: " + e.getMessage());
            // With recording still false after a failure, a later start() can try again.
            recording = false;
            release();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeFailure) {
                    LogUtils.error(LOG_TAG, "close failed: " + closeFailure.getMessage());
                }
            }
        }
    }

    /**
     * Ends the running recording and completes the WAV header. Does nothing when none runs.
     */
    public synchronized void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Waiting here means the writer has written its last bytes and closed the file before
            // the header is rewritten, so the size read from the file length is final.
            writeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        writeThread = null;
        // Released only after the join, so the writer never reads from a released recorder.
        release();
        writeHeader(new File(AppPaths.getVoiceFilePath()));
    }

    private void release() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                LogUtils.error(LOG_TAG, "stop failed: " + e.getMessage());
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    private static void writeHeader(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                // The data size comes from the file length. Ten seconds at 32000 bytes per second
                // gives 320000 bytes, so the RIFF size field is 320036.
                long dataSize = raf.length() - HEADER_SIZE;
                // 16000 samples × 1 channel × 2 bytes = 32000 bytes per second.
                int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
                byte[] header = new byte[HEADER_SIZE];
                putAscii(header, 0, "RIFF");
                putInt(header, 4, (int) (dataSize + 36));
                putAscii(header, 8, "WAVE");
                putAscii(header, 12, "fmt ");
                // A fmt chunk length of 16 and a format code of 1 mark plain PCM in the WAV
                // format.
                putInt(header, 16, 16);
                putShort(header, 20, 1);
                putShort(header, 22, CHANNELS);
                putInt(header, 24, SAMPLE_RATE);
                putInt(header, 28, byteRate);
                // Block align is 2 bytes for each mono 16-bit frame.
                putShort(header, 32, CHANNELS * BITS_PER_SAMPLE / 8);
                putShort(header, 34, BITS_PER_SAMPLE);
                putAscii(header, 36, "data");
                putInt(header, 40, (int) dataSize);
                // Overwrites the zero placeholder that start() wrote at offset 0.
                raf.seek(0);
                raf.write(header);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            LogUtils.error(LOG_TAG, "header failed: " + e.getMessage());
        }
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, as WAV requires: 32000 (0x7D00) is written as the bytes 00 7D 00 00.
     */
    private static void putInt(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }

    /**
     * Writes the low two bytes of v, little-endian.
     */
    private static void putShort(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
    }

    /**
     * Copies the recorded PCM into the file until stop() clears the flag, then closes the file.
     */
    private class PcmWriter implements Runnable {
        private final AudioRecord record;
        private final FileOutputStream out;
        private final byte[] buffer;

        PcmWriter(AudioRecord record, FileOutputStream out, int bufferSize) {
            this.record = record;
            this.out = out;
            this.buffer = new byte[bufferSize];
        }

        @Override
        public void run() {
            try {
                // The flag is checked only between reads, so stop() waits until the current read
                // returns.
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A result of zero or below carries no data and is skipped.
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                LogUtils.error(LOG_TAG, "write failed: " + e.getMessage());
            } finally {
                try {
                    // Closing on this thread, before it ends, means the file is closed by the time
                    // stop()'s join returns.
                    out.close();
                } catch (IOException e) {
                    LogUtils.error(LOG_TAG, "close failed: " + e.getMessage());
                }
            }
        }
    }
}

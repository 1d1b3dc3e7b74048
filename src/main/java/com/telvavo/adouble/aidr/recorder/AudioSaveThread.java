/*
 * A single consumer thread takes PCM chunks, section Steps and a STOP marker from one queue in the
 * order they were offered, so each boundary falls exactly between the audio pushed before and
 * after its saveStep call. The open WAV piece is touched only on that thread. Uploads and back-end
 * reports run one at a time on a separate executor, and every listener or screen call is posted to
 * the main looper. Items offered before start() wait in the queue, and stopRecord ends the loop.
 */
package com.telvavo.adouble.aidr.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.model.TableTaskData;
import com.telvavo.adouble.aidr.oss.StsCredentialProvider;
import com.telvavo.adouble.aidr.ui.RecordVideoActivity;
import com.telvavo.adouble.aidr.ui.RecordVideoChildActivity;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cuts the microphone audio of a recording into one WAV piece per script section. The screen
 * pushes the PCM it gets from MuxerThread and calls saveStep at every section boundary: the audio
 * since the previous boundary becomes the piece of the section that just ended. Each piece gets a
 * table_task_data row (AudioSaveListener: onSaved when saved, onSaveFailed when saving failed),
 * is uploaded to OSS and reported to the back end (audioScaSampling, as the catch-up path in
 * Pactera does); then its chapter is reported to the screen (onPersonRecorded /
 * onSectionUploaded), which waits for every chapter before it leaves.
 */
public class AudioSaveThread extends Thread implements AidrDatabaseHelper.DbWriteCallback {

    /** onSaveFailed: the piece could not be saved. onSaved: it was saved. */
    public interface AudioSaveListener {
        void onSaveFailed();

        void onSaved();
    }

    private static final String TAG = "AudioSaveThread";
    /**
     * Sentinel compared by identity in run; any other item that is not a byte array is treated as
     * a Step.
     */
    private static final Object STOP = new Object();

    private final Context context;
    /**
     * Unbounded, so the producer never blocks, and items ahead of STOP are handled in the order
     * they were offered.
     */
    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
    /**
     * A single thread, so pieces are uploaded and their chapters reported in the order their
     * sections ended.
     */
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();
    /**
     * Listener and screen calls are posted here so they run on the UI thread, whichever thread
     * produced the result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioSaveListener listener;
    /**
     * Volatile because it is set on the caller's thread and read in posts on the main thread.
     */
    private volatile boolean stopped;
    /**
     * Created on the first upload and then reused; only the uploader thread touches it.
     */
    private OSS ossClient;
    /**
     * The piece being written. It is null before the first boundary and after a failed open or
     * write, and audio is dropped while it is null.
     */
    private RandomAccessFile wav;
    private File wavFile;

    /**
     * The context is also the screen that receives chapters and whose intent supplies the task id.
     */
    public AudioSaveThread(Context context) {
        super(TAG);
        this.context = context;
    }

    public void setListener(AudioSaveListener listener) {
        this.listener = listener;
    }

    /** PCM of the recording (16-bit mono at MuxerThread.SAMPLE_RATE). */
    public void pushAudio(byte[] pcm) {
        // The array is queued as is and written later, so the caller must not refill it after
        // pushing.
        if (!stopped) {
            queue.offer(pcm);
        }
    }

    /**
     * A section boundary. With notFirst the audio since the last boundary is saved as previous's
     * piece (the audio before the first section is dropped); upload sends it on. current is the
     * section that starts now.
     */
    public void saveStep(boolean notFirst, TableTaskData previous, TableTaskData current, boolean upload) {
        if (!stopped) {
            queue.offer(new Step(notFirst, previous, current, upload));
        }
    }

    /** Ends the cutting; the audio of the unfinished section is dropped, started uploads finish. */
    public void stopRecord() {
        // Items already queued ahead of STOP are still handled before the loop ends.
        stopped = true;
        queue.offer(STOP);
    }

    @Override
    public void run() {
        // Registers this object as the database write callback; onInsertSucceeded and
        // onInsertFailed then feed notifySaved.
        new AidrDatabaseHelper().setWriteCallback(this);
        try {
            while (true) {
                Object item = queue.take();
                if (item == STOP) {
                    break;
                }
                if (item instanceof byte[]) {
                    write((byte[]) item);
                } else {
                    endSection((Step) item);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the loop like STOP, but any items still queued are skipped.
            LogUtils.error(TAG, "audio cutting stopped: " + e);
        } finally {
            // A piece still open has no closing boundary, so it is deleted instead of saved.
            File unfinished = closeWav();
            if (unfinished != null) {
                unfinished.delete();
            }
            // shutdown lets queued uploads finish; save is called only from this thread, so no
            // upload is submitted after this point.
            uploader.shutdown();
        }
    }

    /** A piece that cannot be written is dropped; its section then counts as not saved. */
    private void write(byte[] pcm) {
        // No piece is open, for example before the first boundary, so this audio is discarded.
        if (wav == null) {
            return;
        }
        try {
            wav.write(pcm);
        } catch (IOException e) {
            LogUtils.error(TAG, "cannot write " + wavFile + ": " + e);
            // After a failed write the file is deleted and wav becomes null, so later chunks are
            // dropped until the next boundary, and endSection then reports the section as not
            // saved.
            File failed = closeWav();
            if (failed != null) {
                failed.delete();
            }
        }
    }

    private void endSection(Step step) {
        // Closing writes the header of the piece for the section that just ended.
        File piece = closeWav();
        // A piece closed at a boundary without notFirst is not kept.
        if (piece != null && !step.notFirst) {
            piece.delete();
            piece = null;
        }
        // A kept piece is saved for previous; with notFirst but no piece, because opening or
        // writing failed, the section is reported as not saved right away.
        if (piece != null) {
            save(step.previous, piece, step.upload);
        } else if (step.notFirst) {
            notifySaved(false);
        }
        try {
            // A new piece opens for current at every boundary, the first one included; if opening
            // fails, that section's audio is dropped.
            openWav(step.current);
        } catch (IOException e) {
            LogUtils.error(TAG, "cannot open a piece: " + e);
            wav = null;
            wavFile = null;
        }
    }

    private void save(final TableTaskData task, final File piece, boolean upload) {
        // The row is completed here: the user code from the app prefs (empty if missing), the task
        // id from the screen's intent, sort number "1" and the WAV path.
        task.setUserCode(PrefsUtils.getAppInfoPrefs(context).getString("userCode", ""));
        task.setTaskId(taskId());
        task.setSortNo("1");
        task.setWavFileName(piece.getAbsolutePath());
        AidrDatabaseHelper.insertTableTaskData(context, task);
        if (upload) {
            // The upload runs on the uploader thread so the cutting loop is not held up by the
            // network; the chapter is reported after the upload attempt, whether or not it worked.
            uploader.execute(new Runnable() {
                @Override
                public void run() {
                    upload(task, piece);
                    reportChapter(task.getChapter());
                }
            });
        } else {
            // Without upload the chapter is reported at once, still through a post to the main
            // thread.
            reportChapter(task.getChapter());
        }
    }

    @Override
    public void onInsertSucceeded() {
        notifySaved(true);
    }

    @Override
    public void onInsertFailed() {
        notifySaved(false);
    }

    /** Told on the main thread, after the screen has finished the step that caused it. */
    private void notifySaved(final boolean saved) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when it was queued.
                if (listener == null) {
                    return;
                }
                if (saved) {
                    listener.onSaved();
                } else {
                    listener.onSaveFailed();
                }
            }
        });
    }

    private void upload(TableTaskData task, File piece) {
        SharedPreferences prefs = PrefsUtils.getBdPushPrefs(context);
        // The object key is the absolute path without its leading slash, e.g. /data/x/a.wav
        // becomes data/x/a.wav.
        String objectKey = piece.getAbsolutePath().substring(1);
        try {
            PutObjectRequest put = new PutObjectRequest(prefs.getString("bucketName", "1"), objectKey,
                    piece.getAbsolutePath());
            ossClient(prefs).putObject(put);
        } catch (ClientException | ServiceException e) {
            LogUtils.error(TAG, "upload of " + piece + " failed: " + e);
            // After a failed upload the row gets no OSS key and no back-end report is sent.
            return;
        }
        // The key is stored only after putObject returns, so a row with wavOssObjKey set has its
        // piece on OSS.
        task.setWavOssObjKey(objectKey);
        AidrDatabaseHelper.updateWavOssObjKey(context, task);
        // The report comes from the row: pieceNo is the sortNo set in save, speechNo is fixed at
        // "1", and audioPath is the OSS key just stored.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pieceNo", task.getSortNo());
        map.put("isEnd", task.getIsEnd());
        map.put("speechNo", "1");
        map.put("taskId", task.getTaskId());
        map.put("rules", task.getRules());
        map.put("sectionNo", task.getSectionNo());
        map.put("stepNo", task.getStepNo());
        map.put("audioPath", task.getWavOssObjKey());
        map.put("samplingType", task.getSamplingType());
        map.put("serno", task.getSerno());
        // The map's JSON is signed together with the method name and appended to the query URL;
        // the call is a GET, the Request.Builder default.
        String url = ServerConfig.ResultUrls.apiQueryUrl
                + GatewayClient.buildSignedParams(JSON.toJSONString(map), "audioScaSampling");
        // A new client is built for each report, with 30-second connect, write and read limits.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            // The response body is only logged; nothing that follows depends on it.
            LogUtils.info(TAG, "audioScaSampling: " + response.body().string());
            response.close();
        } catch (IOException e) {
            LogUtils.error(TAG, "audioScaSampling failed: " + e);
        }
    }

    private OSS ossClient(SharedPreferences prefs) {
        // Built once, on the uploader thread, with 30-second timeouts, up to 5 concurrent requests
        // and 2 retries.
        if (ossClient == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(30 * 1000);
            conf.setSocketTimeout(30 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            ossClient = new OSSClient(context, prefs.getString("endpoint", "2"),
                    new StsCredentialProvider("", context), conf);
        }
        return ossClient;
    }

    private void reportChapter(final int chapter) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // After stopRecord, chapters are no longer passed to the screen.
                if (stopped) {
                    return;
                }
                // Only these two screens are told; with any other context the chapter goes
                // nowhere.
                if (context instanceof RecordVideoActivity) {
                    ((RecordVideoActivity) context).onPersonRecorded(chapter);
                } else if (context instanceof RecordVideoChildActivity) {
                    ((RecordVideoChildActivity) context).onSectionUploaded(chapter);
                }
            }
        });
    }

    private String taskId() {
        // A context that is not an activity gives null, which then ends up in the row and in the
        // folder name.
        return context instanceof Activity ? ((Activity) context).getIntent().getStringExtra("taskId") : null;
    }

    /** A WAV file with room for its header; the header is written when it is closed. */
    private void openWav(TableTaskData section) throws IOException {
        // One folder per task id under the storage path; mkdirs does nothing when the folder
        // exists.
        File dir = new File(MyApplication.storagePath + taskId() + File.separator);
        dir.mkdirs();
        // The name joins sampling type, step, section and a timestamp to the millisecond, so
        // pieces opened in different milliseconds never share a name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        wavFile = new File(dir, section.getSamplingType() + "_" + section.getStepNo() + "_"
                + section.getSectionNo() + "_" + time + ".wav");
        wav = new RandomAccessFile(wavFile, "rw");
        // setLength(0) empties any file of that name; the 44 zero bytes then hold the header's
        // place, so audio starts at offset 44.
        wav.setLength(0);
        wav.write(new byte[44]);
    }

    /** The open piece, completed; null when none is open or it cannot be completed. */
    private File closeWav() {
        if (wav == null) {
            return null;
        }
        File file = wavFile;
        try {
            // Everything past the 44-byte header is audio, e.g. a 32,044-byte file holds 32,000
            // data bytes.
            long dataLength = wav.length() - 44;
            wav.seek(0);
            wav.write(wavHeader(dataLength));
            wav.close();
        } catch (IOException e) {
            LogUtils.error(TAG, "cannot complete " + file + ": " + e);
            // An incomplete file is deleted so it is never saved or uploaded.
            file.delete();
            file = null;
        }
        // Cleared even after a failure, so the next write or boundary finds no open piece.
        wav = null;
        wavFile = null;
        return file;
    }

    private static byte[] wavHeader(long dataLength) {
        int rate = MuxerThread.SAMPLE_RATE;
        // 16-bit mono uses 2 bytes per sample, so byteRate is twice the rate, e.g. a rate of 16000
        // gives 32000.
        int byteRate = rate * 2;
        byte[] h = new byte[44];
        putText(h, 0, "RIFF");
        // The RIFF size counts everything after its first 8 bytes: the 36 remaining header bytes
        // plus the audio.
        putInt(h, 4, (int) (dataLength + 36));
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        // A fmt chunk of 16 bytes, format 1 (PCM) and 1 channel; the high bytes of these 16-bit
        // fields stay zero.
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, rate);
        putInt(h, 28, byteRate);
        // Block align of 2 bytes per frame and 16 bits per sample.
        h[32] = 2;
        h[34] = 16;
        putText(h, 36, "data");
        // Both sizes are cast to int because these WAV fields are 32 bits wide.
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void putText(byte[] b, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each character becomes one byte, which holds for the ASCII chunk tags written here.
            b[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int value) {
        // Little-endian, lowest byte first, e.g. 36 + 32000 = 32036 = 0x7D24 is written as 24 7D
        // 00 00.
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >> 8);
        b[offset + 2] = (byte) (value >> 16);
        b[offset + 3] = (byte) (value >> 24);
    }

    /**
     * One boundary as given to saveStep, carried through the queue to endSection.
     */
    private static class Step {
        final boolean notFirst;
        final TableTaskData previous;
        final TableTaskData current;
        final boolean upload;

        Step(boolean notFirst, TableTaskData previous, TableTaskData current, boolean upload) {
            this.notFirst = notFirst;
            this.previous = previous;
            this.current = current;
            this.upload = upload;
        }
    }
}

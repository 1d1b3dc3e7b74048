package com.telvavo.adouble.aidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvavo.adouble.aidr.audio.AppPaths;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.model.TableTaskData;
import com.telvavo.adouble.aidr.ui.CheckFaceActivity;
import com.telvavo.adouble.aidr.ui.LoginActivity;
import com.telvavo.adouble.aidr.ui.NewHaveTitleCordovaWebView;
import com.telvavo.adouble.aidr.ui.SoundRecordingActivity;
import com.telvavo.adouble.aidr.ui.TabActivity;
import com.telvavo.adouble.aidr.ui.TakeVoiceActivity;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Issue 10: sound clip of a task, the agent's voice sample, resending a missed audio piece, a task's local files. */
@RunWith(RobolectricTestRunner.class)
public class SoundAndVoiceTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    /**
     * Runs after each test and removes the fake microphone, so the next test's recorder never
     * reads bytes left over from this one.
     */
    @After
    public void quietMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Recording and saving files need both permissions; a test that skips this would fail at the
     * permission check instead of at the behaviour under test.
     */
    private static void grantMicrophoneAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A UUID without its dashes is 32 hex characters. Callers build a 9-character task id from it
     * as "T" plus the first 8.
     */
    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** What the login left: the user code in the app prefs and the user in the cache. */
    private static void signedIn(String userCode, String password) throws Exception {
        // commit() rather than apply() writes the prefs synchronously, so the screen built on the
        // next line already sees the user code.
        PrefsUtils.getAppInfoPrefs(app()).edit().putString("userCode", userCode).commit();
        MyApplication.getCache().put("userInfo", MediaPages.loginBean(userCode, password).toJSONString());
    }

    /** What the login screen stores from getAliyunBucket: where OSS objects go. */
    private static void ossSettings() throws Exception {
        // Asks the gateway for its bucket and copies bucketName and endpoint into the push prefs.
        // Upload code reads them from there when it builds where an OSS object goes.
        com.alibaba.fastjson.JSONObject bean = MediaPages.gateway("getAliyunBucket", new HashMap<String, String>()).getJSONObject("bean");
        PrefsUtils.getBdPushPrefs(app()).edit().putString("bucketName", bean.getString("bucketName"))
                .putString("endpoint", bean.getString("endpoint")).commit();
    }

    /** A microphone that hears the given seconds of sound (16 kHz, 16 bit, mono), then nothing. */
    private static AtomicInteger microphone(double seconds) {
        // At 16 kHz and 16 bits mono, one second is 16000 × 2 = 32000 bytes. The "& ~1" rounds
        // down to an even count so no sample is split; for example, 4 s gives 128000 bytes and 1 s
        // gives 32000.
        final AtomicInteger left = new AtomicInteger((int) (seconds * 32000) & ~1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Hands out at most what the reader asked for and at most what is left.
                int n = Math.min(sizeInBytes, left.get());
                // Once the bytes are used up, each read sleeps 5 ms and returns 0. A reader that
                // keeps polling then gets silence without a busy loop.
                if (n <= 0) {
                    SystemClock.sleep(5);
                    return 0;
                }
                // The filled bytes alternate in runs of 20 of 0x20 and 20 of 0xE0, counted from
                // the start of each read. The recording therefore holds nonzero sound rather than
                // all zeros.
                for (int i = 0; i < n; i++) {
                    audioData[offsetInBytes + i] = (byte) ((i % 40) < 20 ? 0x20 : 0xE0);
                }
                // Counts down what is left. Callers watch this counter reach 0 to know the whole
                // clip has been read.
                left.addAndGet(-n);
                return n;
            }
        });
        // The counter is shared with the source above. holdToRecord reads it both for the clip's
        // length and to know when to let go.
        return left;
    }

    /** Holds the record panel until the microphone has nothing more, then lets go. */
    private static void holdToRecord(TakeVoiceActivity voice, AtomicInteger microphone) throws Exception {
        // The player of the device can play the sample back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppPaths.getVoiceFilePath()),
                new ShadowMediaPlayer.MediaInfo(microphone.get() / 32, 0));
        // The media info above must be added before this long click starts recording. Its duration
        // is worked out from the bytes still unread: 128000 / 32 = 4000 ms for a 4 s clip, because
        // 32 bytes make one millisecond.
        View panel = voice.findViewById(R.id.recordVoicePanel);
        assertTrue(panel.performLongClick());
        // Waits until the recorder has drained the fake microphone, so the whole clip is in the
        // file before the finger lifts.
        MediaPages.waitFor(() -> microphone.get() == 0);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP on the panel ends the long press, which stops the recording. The
        // coordinates only need to fall inside the panel.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static Intent nextStarted(android.app.Activity host, Class<?> expected) {
        // Reads the start queue of this activity alone, not the app-wide queue. Screens started by
        // other activities earlier in the JVM do not show up here.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing started", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Covers a task-page clip from start to finish: saving before recording is refused, and a
     * recorded clip becomes a pending-upload row with type "0".
     */
    @Test
    public void soundClipFromTheTaskPageIsSavedForTheFileManager() throws Exception {
        grantMicrophoneAndStorage();
        NewHaveTitleCordovaWebView page = MediaPages.taskPage();
        CordovaPlugin pactera = MediaPages.plugin(page, "Pactera");
        // Stores the user code through the page action, as the task page does after login, before
        // recording starts.
        MediaPages.exec(pactera, "saveH5Data", MediaPages.obj("name", "userCode", "values", "agent04"));
        String attachId = newId();
        String taskId = "T" + attachId.substring(0, 8);

        // The action only starts the recording screen. Robolectric does not run it, so the test
        // builds it from the started intent.
        MediaPages.exec(pactera, "soundRecording", MediaPages.obj("attachId", attachId, "taskId", taskId));
        SoundRecordingActivity recorder = Robolectric.buildActivity(SoundRecordingActivity.class,
                nextStarted(page, SoundRecordingActivity.class)).setup().get();

        // Pressing stop before start must show the toast and keep the screen open.
        recorder.findViewById(R.id.stop_btn).performClick();
        assertEquals("请先录音再存储", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());

        recorder.findViewById(R.id.start_btn).performClick();
        recorder.findViewById(R.id.stop_btn).performClick();
        assertTrue(recorder.isFinishing());

        Media saved = null;
        // Scans every pending-upload row, because other tests may have left rows. Only the one
        // with this test's fresh attachId counts.
        for (Media m : AidrDatabaseHelper.queryMediaUploads(app(), AidrDatabaseHelper.getPendingUploadWhere())) {
            if (attachId.equals(m.getAttachId())) {
                saved = m;
            }
        }
        assertNotNull("the file manager lists the clip", saved);
        assertEquals("0", saved.getType());
        assertEquals(taskId, saved.getTaskId());
        // The clip is expected in a folder named after the task under storagePath, in a file named
        // after the attachment with an .amr extension.
        assertEquals(new File(MyApplication.storagePath + taskId, attachId + ".amr"), new File(saved.getTemppath()));
    }

    /**
     * Leaving the screen while recording must stop the progress bar and destroy the page's
     * WebView. Both exits are checked.
     */
    @Test
    public void soundClipLeftWhileRecordingStopsTheRecordingAndItsClock() throws Exception {
        grantMicrophoneAndStorage();
        NewHaveTitleCordovaWebView page = MediaPages.taskPage();
        CordovaPlugin pactera = MediaPages.plugin(page, "Pactera");
        // The first pass leaves through the save button, the second through the back key.
        for (boolean byBackKey : new boolean[]{false, true}) {
            MediaPages.exec(pactera, "soundRecording", MediaPages.obj("attachId", newId(), "taskId", "T" + newId().substring(0, 8)));
            ActivityController<SoundRecordingActivity> screen = Robolectric.buildActivity(SoundRecordingActivity.class,
                    nextStarted(page, SoundRecordingActivity.class)).setup();
            SoundRecordingActivity recorder = screen.get();
            recorder.findViewById(R.id.start_btn).performClick();
            if (byBackKey) {
                recorder.onBackPressed();
                // Leaving by the back key runs the lifecycle down to destroy before the clock is
                // read. The save-button path does this only after the clock check.
                screen.pause().stop().destroy();
            } else {
                recorder.findViewById(R.id.save_btn).performClick();
            }
            assertTrue(recorder.isFinishing());
            SeekBar clock = recorder.findViewById(R.id.sound_progress);
            int shown = clock.getProgress();
            // Advances the main looper's clock by three seconds. A timer still running would move
            // the progress past the value read before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(shown, clock.getProgress());
            if (!byBackKey) {
                screen.pause().stop().destroy();
            }
            // Both exits must end with the page's WebView destroyed.
            assertTrue(shadowOf((WebView) recorder.findViewById(R.id.webView3)).wasDestroyCalled());
        }
    }

    /**
     * A 4 s sample recorded from the security settings is recognised as valid and saved after the
     * next button.
     */
    @Test
    public void voiceSampleFromTheSecuritySettingsIsAcceptedAndSaved() throws Exception {
        grantMicrophoneAndStorage();
        signedIn("agent04", "Agent04pass");
        ossSettings();
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Saving selfIntroduction "1" through the tab page is what opens the voice screen. The
        // intent's "from" extra marks it as coming from the safety settings.
        MediaPages.exec(MediaPages.plugin(TabActivity.cordovaWebView, "Pactera"), "saveH5Data",
                MediaPages.obj("name", "selfIntroduction", "values", "1"));
        Intent started = nextStarted(tab, TakeVoiceActivity.class);
        assertEquals("safeSetting", started.getStringExtra("from"));
        TakeVoiceActivity voice = Robolectric.buildActivity(TakeVoiceActivity.class, started).setup().get();

        holdToRecord(voice, microphone(4));
        TextView recognised = voice.findViewById(R.id.messageTextView);
        // Recognition ends outside the click, so the test waits until the message text becomes
        // visible.
        MediaPages.waitFor(() -> recognised.getVisibility() == View.VISIBLE);
        assertTrue(recognised.getText().toString(), recognised.getText().toString().startsWith("录音有效"));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.playVoicePanel).getVisibility());

        voice.findViewById(R.id.nextButton).performClick();
        MediaPages.waitFor(voice::isFinishing);
        assertTrue(ShadowToast.showedToast("保存成功"));
    }

    /**
     * A 1 s sample fails recognition, and saving it anyway is refused by the gateway, so the
     * screen stays open.
     */
    @Test
    public void voiceSampleTheGatewayRejectsCanOnlyBeRecordedAgain() throws Exception {
        grantMicrophoneAndStorage();
        // This test sets up only the bucket, not a signed-in user. The page login on the next
        // steps signs agent03 in through the gateway.
        ossSettings();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // agent03 has passed the face check but has no voice sample yet.
        MediaPages.loginOnPage(MediaPages.plugin(login, "Pactera"), "agent03", "Agent03pass");
        TakeVoiceActivity voice = Robolectric.buildActivity(TakeVoiceActivity.class,
                nextStarted(login, TakeVoiceActivity.class)).setup().get();

        // The next button before any recording must ask for a sample and not save.
        voice.findViewById(R.id.nextButton).performClick();
        assertEquals("请完成声纹采集", ShadowToast.getTextOfLatestToast());

        // One second of sound is 32000 bytes. The gateway judges this too short, and the message
        // text then contains "不足".
        holdToRecord(voice, microphone(1));
        MediaPages.waitFor(() -> ShadowToast.showedToast("系统识别到您录制的话述匹配度不达标，请重新录制"));
        TextView recognised = voice.findViewById(R.id.messageTextView);
        assertTrue(recognised.getText().toString(), recognised.getText().toString().contains("不足"));

        // Saving it anyway is refused by the gateway.
        voice.findViewById(R.id.nextButton).performClick();
        // The confirmation dialog comes from the next button. Its right button sends the sample to
        // the gateway despite the failed check.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.btn_right).performClick();
        MediaPages.waitFor(() -> ShadowToast.showedToast("声纹未通过校验，请重新录制"));
        assertFalse(voice.isFinishing());
    }

    /**
     * Whether the face-check page goes on to the voice screen depends on the signed-in user.
     * agent03 has no saved sample and agent04 has one.
     */
    @Test
    public void faceCheckPageGoesOnToTheVoiceSampleOnlyWhileNoneIsSaved() throws Exception {
        signedIn("agent03", "Agent03pass");
        CheckFaceActivity checkFace = Robolectric.buildActivity(CheckFaceActivity.class,
                new Intent(app(), CheckFaceActivity.class)).setup().get();
        MediaPages.exec(MediaPages.plugin(checkFace, "Pactera"), "getH5Data", MediaPages.obj("name", "goToSoundActivity"));
        // For agent03, the page action starts the voice screen and closes the face-check screen.
        nextStarted(checkFace, TakeVoiceActivity.class);
        assertTrue(checkFace.isFinishing());

        // The second user is set before a new face-check screen is built, so that screen reads
        // agent04.
        signedIn("agent04", "Agent04pass");
        CheckFaceActivity done = Robolectric.buildActivity(CheckFaceActivity.class,
                new Intent(app(), CheckFaceActivity.class)).setup().get();
        MediaPages.exec(MediaPages.plugin(done, "Pactera"), "getH5Data", MediaPages.obj("name", "goToSoundActivity"));
        Intent next = shadowOf(done).getNextStartedActivity();
        // Passes when nothing was started or when whatever was started is not the voice screen.
        assertTrue(next == null || !TakeVoiceActivity.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(done.isFinishing());
    }

    /** A WAV file of the given seconds, as the recording screen cuts a piece. */
    private static File wav(File file, double seconds) throws Exception {
        file.getParentFile().mkdirs();
        // The data size is 32000 bytes per second, so 1.5 s gives 48000 bytes, a RIFF size of 36 +
        // 48000 = 48036, and a 48044-byte file.
        int data = (int) (seconds * 32000);
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            // Truncates any older file at this path before the header is written.
            out.setLength(0);
            out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
            // RandomAccessFile writes big-endian while WAV fields are little-endian, so every
            // number goes through reverseBytes.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(Integer.reverseBytes(16));
            // These fields are, in order: PCM format 1, one channel, 16000 samples per second,
            // 32000 bytes per second, 2 bytes per frame and 16 bits per sample.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeInt(Integer.reverseBytes(32000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.write("data".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(Integer.reverseBytes(data));
            // The samples are silence; only the length matters to the resend path.
            out.write(new byte[data]);
        } finally {
            out.close();
        }
        return file;
    }

    /** The row the recording screen writes for a cut piece that was not sent. */
    private static TableTaskData piece(String taskId, String stepNo, File wav) {
        TableTaskData piece = new TableTaskData();
        // Takes the user code from the app prefs, or "" if none was stored. Callers must store it
        // first so the row belongs to the user the plugin queries for.
        piece.setUserCode(PrefsUtils.getAppInfoPrefs(app()).getString("userCode", ""));
        piece.setTaskId(taskId);
        piece.setStepNo(stepNo);
        piece.setSectionNo("1");
        piece.setRules("");
        piece.setSortNo("1");
        piece.setIsEnd("0");
        // A null file leaves the row without a recording path.
        piece.setWavFileName(wav == null ? null : wav.getAbsolutePath());
        piece.setSamplingType("0");
        // The serial number "SN-" plus the task id is what the gateway's sampling record is later
        // matched on.
        piece.setSerno("SN-" + taskId);
        AidrDatabaseHelper.insertTableTaskData(app(), piece);
        return piece;
    }

    private static MediaPages.Answer resend(CordovaPlugin pactera, String taskId, String stepNo) throws Exception {
        // Names the row written by piece(): section "1", missSort "1" (the row's sortNo), not the
        // end piece, and sampling type "0". Only the task and step vary.
        JSONObject values = MediaPages.obj("taskId", taskId, "stepNo", stepNo, "sectionNo", "1", "missSort", "1",
                "missEnd", "0", "samplingType", "0");
        // The values travel as a JSON string inside the args, as the page sends them.
        return MediaPages.exec(pactera, "saveH5Data",
                MediaPages.obj("name", "supplementaryTransmission", "values", values.toString()));
    }

    /** The audioScaSampling calls the gateway took (its records file). */
    private static List<com.alibaba.fastjson.JSONObject> sampledPieces() throws Exception {
        // Reads every call logged so far, including those of earlier tests. Callers must pick out
        // their own entries.
        return LocalGateway.records("audioScaSampling");
    }

    /**
     * Resending a missed piece uploads its WAV, gets it sampled by the gateway and stores the
     * object key on the piece's row.
     */
    @Test
    public void missedAudioPieceIsResentToOssAndSampledByTheGateway() throws Exception {
        PrefsUtils.getAppInfoPrefs(app()).edit().putString("userCode", "agent04").commit();
        ossSettings();
        Map<String, String> device = new HashMap<String, String>();
        device.put("deviceId", "media-test");
        // A gateway-issued UUID for a device id is set as the app's session, because the resend
        // path calls the gateway.
        MyApplication.uuid = MediaPages.gateway("getUUID", device).getString("bean");
        String taskId = "T" + newId().substring(0, 8);
        File wav = wav(new File(MyApplication.storagePath + taskId, newId() + ".wav"), 1.5);
        piece(taskId, "2", wav);

        CordovaPlugin pactera = MediaPages.plugin(MediaPages.taskPage(), "Pactera");
        // The resend answers later, so the answer object is kept while another action is called.
        MediaPages.Answer answer = resend(pactera, taskId, "2");
        // The page reads its settings while the piece is uploaded: each call gets its own answer.
        MediaPages.Answer settings = MediaPages.exec(pactera, "getH5Data", MediaPages.obj("name", "SYSTEM_PARA"));
        MediaPages.waitFor(() -> answer.count() > 0);
        assertTrue(answer.json().getBoolean("flag"));
        // The settings call must get exactly one answer of its own, not the resend's.
        assertEquals(1, settings.count());

        // The object key is the absolute path without its leading slash; for example,
        // "/data/x.wav" becomes "data/x.wav".
        String objectKey = wav.getAbsolutePath().substring(1);
        boolean sampled = false;
        // Any matching entry counts. The OR keeps the flag true once one entry matches task, path
        // and serial number.
        for (com.alibaba.fastjson.JSONObject entry : sampledPieces()) {
            sampled |= taskId.equals(entry.getString("taskId")) && objectKey.equals(entry.getString("audioPath"))
                    && "SN-".concat(taskId).equals(entry.getString("serno"));
        }
        assertTrue("the gateway sampled the piece", sampled);
        // A lookup row with the same user, task, step, section, sampling type and sort number as
        // the inserted piece.
        TableTaskData stored = new TableTaskData();
        stored.setUserCode("agent04");
        stored.setTaskId(taskId);
        stored.setStepNo("2");
        stored.setSectionNo("1");
        stored.setSamplingType("0");
        stored.setSortNo("1");
        assertEquals(objectKey, AidrDatabaseHelper.queryTableTaskByMissSortNo(app(), stored).getWavOssObjKey());
    }

    /**
     * A resend answers flag false both when the row's WAV file was never written and when no row
     * has the step asked for.
     */
    @Test
    public void resendingAPieceWithoutItsRecordingAnswersFalse() throws Exception {
        PrefsUtils.getAppInfoPrefs(app()).edit().putString("userCode", "agent04").commit();
        String taskId = "T" + newId().substring(0, 8);
        // "gone.wav" is named on the row but never created on disk.
        piece(taskId, "1", new File(MyApplication.storagePath + taskId, "gone.wav"));
        CordovaPlugin pactera = MediaPages.plugin(MediaPages.taskPage(), "Pactera");

        assertFalse(resend(pactera, taskId, "1").json().getBoolean("flag"));
        // Step "9" has no row at all.
        assertFalse(resend(pactera, taskId, "9").json().getBoolean("flag"));
    }

    /**
     * The upload action marks the task's local files with the applicant from the page, and answers
     * differently when no files exist.
     */
    @Test
    public void taskFilesAreFoundAndMarkedWithTheApplicantFromThePage() throws Exception {
        PrefsUtils.getAppInfoPrefs(app()).edit().putString("userCode", "agent04").commit();
        String attachId = newId();
        String taskId = "T" + attachId.substring(0, 8);
        File clip = new File(MyApplication.storagePath + taskId, attachId + ".amr");
        clip.getParentFile().mkdirs();
        // Writes a 1 MiB file of zeros so the task folder holds a real clip of nonzero size.
        Files.write(clip.toPath(), new byte[1024 * 1024]);
        Media media = new Media();
        media.setAttachId(attachId);
        media.setTaskId(taskId);
        media.setTemppath(clip.getAbsolutePath());
        media.setPath(clip.getAbsolutePath() + "_upload");
        media.setIsUpload("0");
        media.setType("0");
        media.setSaleStep("录音");
        media.setCreateTime("2026-01-02 03:04:05");
        media.setScratchFile("");
        media.setValidFlag("1");
        media.setUserCode("agent04");
        ArrayList<Media> rows = new ArrayList<Media>();
        rows.add(media);
        // Puts the row straight into the media table, as if the recording screen had saved it.
        AidrDatabaseHelper.replaceMediaUploads(app(), rows);
        CordovaPlugin pactera = MediaPages.plugin(MediaPages.taskPage(), "Pactera");

        MediaPages.Answer upload = MediaPages.exec(pactera, "upload", MediaPages.obj("taskId", taskId,
                "applicationNo", "AP-1", "applicantId", "ID-1", "policyHolder", "张三", "insuredPersonAge", "35"));
        // Code "2" comes back when the task has files. After it, the row carries the application
        // number, policy holder and applicant id from the page.
        assertEquals("2", upload.json().getString("code"));
        Media marked = AidrDatabaseHelper.queryMediaUploads(app(), "where attach_id = '" + attachId + "'").get(0);
        assertEquals("AP-1", marked.getApplicantNum());
        assertEquals("张三", marked.getApplicantName());
        assertEquals("ID-1", marked.getApplicantId());

        // A task id with no rows answers code "1".
        assertEquals("1", MediaPages.exec(pactera, "upload", MediaPages.obj("taskId", "none-" + taskId,
                "applicationNo", "AP-1", "applicantId", "ID-1", "policyHolder", "张三", "insuredPersonAge", "35"))
                .json().getString("code"));
        // Querying an unknown attachId fails with an error answer rather than an empty OK.
        MediaPages.Answer none = MediaPages.exec(pactera, "queryDbTable", MediaPages.obj("attachId", "none-" + attachId));
        assertFalse(none.ok());
        assertEquals("本地没有数据", none.json().getString("error"));
    }
}

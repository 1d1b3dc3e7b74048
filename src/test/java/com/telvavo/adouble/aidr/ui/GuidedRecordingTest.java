/*
 * Robolectric tests drive the guided recording screen, RecordVideoActivity, from the task page. A
 * RecordingStand prepares the device, signs in and opens the page, and the tests check what the
 * screen speaks, shows, saves in the database and sends to the local gateway. Each test gets an
 * intent from the page's Video plugin, either directly or through the catch-up choice, and opens
 * the screen with startRecorder. It then presses record and steps through the script with next and
 * answer, which feed camera frames, recognizer results and looper time. Fields carry the
 * controller, camera, speech engine and page reply between helpers, and tearDown winds down
 * whatever screen is still alive.
 */
package com.telvavo.adouble.aidr.ui;

import static com.telvavo.adouble.aidr.RecordingStand.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.JpegYuvImage;
import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.RecordingStand;
import com.telvavo.adouble.aidr.db.DatabaseOpenHelper;
import com.telvavo.adouble.aidr.recorder.MuxerThread;
import com.telvavo.adouble.aidr.ui.view.DetectDialog;
import com.telvavo.adouble.aidr.ui.view.PlaySetDialog;
import com.telvavo.adouble.aidr.ui.view.VoiceAnnouncementDialog;
import com.telvavo.adouble.aidr.utils.FinishConfirmDialog;
import com.telvavo.adouble.aidr.utils.PrefsUtils;
import com.telvavo.adouble.aidr.utils.TipDialog;
import com.telvavo.adouble.aidr.weixinrecordeddemo.VideoPlayActivity;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Issue 8: guided video recording (RecordVideoActivity) from the task page, against the gateway
 * stand-in. The camera, microphone, encoders, TextToSpeech and SpeechRecognizer are Robolectric's
 * shadows; the JPEG encoder of the preview snapshots is {@link JpegYuvImage}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegYuvImage.class)
public class GuidedRecordingTest {

    /**
     * Built fresh for each test in setUp; it gives the app, the task page, the page's plugins and,
     * per gateway call name, the records the gateway kept.
     */
    private RecordingStand stand;
    /**
     * Set by startRecorder or by a test that builds the screen itself; tearDown reads it, and a
     * test that never opens the screen leaves it null.
     */
    private ActivityController<RecordVideoActivity> recorder;
    /**
     * Captured by startRecorder; next feeds preview frames through its shadow, so next only works
     * after startRecorder.
     */
    private Camera camera;
    /**
     * Set by record from the latest shadowed TextToSpeech instance; spoken reads its last
     * utterance, so spoken is only meaningful after record.
     */
    private TextToSpeech tts;
    /** What the Video plugin answers the page for the latest takeVideo. */
    private RecordingStand.Reply pageReply;
    /**
     * One 320x240 YUV 4:2:0 preview frame: 76800 luma bytes followed by 38400 chroma bytes, 115200
     * in all.
     */
    private final byte[] frame = new byte[320 * 240 * 3 / 2];

    /**
     * Runs once for the class, before any setUp builds a RecordingStand that talks to the gateway.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Before
    public void setUp() throws Exception {
        // The chain runs in order: the device is prepared before signing in, and signing in comes
        // before the task page opens.
        stand = new RecordingStand().prepareDevice().signIn().openTaskPage();
        // The frame is a field of the test instance and is refilled here, so a test that blackens
        // it does not affect later tests.
        for (int i = 0; i < frame.length; i++) {
            // Gives the snapshots a varying picture rather than a flat one; values run 0 to 250,
            // for example i = 9 gives 279 % 251 = 28.
            frame[i] = (byte) ((i * 31) % 251);
        }
    }

    @After
    public void tearDown() {
        // A screen that finished during the test may already be destroyed, and destroying it a
        // second time through the controller is skipped.
        if (recorder != null && !recorder.get().isDestroyed()) {
            recorder.pause().stop().destroy();
        }
        // Ends MuxerThread's recording, which is static, so a muxer left by one test does not run
        // into the next.
        MuxerThread.stopRecording();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void recordingTheTaskScriptStepByStepSavesTheVideoAndOpensTheReview() throws Exception {
        // The direct path lists all six steps of the task's script.
        RecordVideoActivity screen = startRecorder(directRecording());
        assertEquals(6, ((ListView) screen.findViewById(R.id.lv_action_list)).getAdapter().getCount());
        // Remembers the highest task data row now, so the query below only sees rows written by
        // this recording.
        long lastRow = lastTaskDataRow();
        // Starts recording with a working speech engine; next needs this first.
        record(screen);

        // Each next gives the running section a second of sound and five frames, presses Next,
        // then waits until the new prompt has been read.
        next(screen);   // 1 self-introduction
        assertEquals("您好，我是示例保险公司的代理人，我的执业证号已在屏幕上展示，下面开始本次双录。", spoken());
        EditText script = screen.findViewById(R.id.et_stage_info);
        assertEquals(spoken(), script.getText().toString());
        // Ten seconds of looper time let the highlighting of the script move on; a selection end
        // equal to the text length means all of it was marked.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("the script is marked as it is read", script.length(), script.getSelectionEnd());
        next(screen);   // 2 person count: the two icons
        assertEquals(View.VISIBLE, screen.findViewById(R.id.personIconTwo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.personIconThree).getVisibility());
        next(screen);   // snapshot of the people; 3 ID card front
        next(screen);   // snapshot of the front; ID card back
        next(screen);   // snapshot of the back; 4 product terms
        next(screen);   // the question of 4
        // No next here: an accepted answer moves the screen to the next step on its own, and
        // answer waits until that prompt has been read.
        answer(screen, "我都明白");   // the screen goes on by itself: 5 cooling-off question
        assertEquals("本产品有十五天犹豫期，犹豫期内解除合同，保险公司将退还全部保费。请问您是否清楚？", spoken());
        answer(screen, "清楚");       // 6 closing words
        assertEquals("感谢您的配合，本次录制到此结束。", spoken());
        // Next after the closing words does not save; it only shows a toast that points to the end
        // button.
        next(screen);
        assertEquals("请点击结束录制按钮保存视频", ShadowToast.getTextOfLatestToast());

        // The path is read before saving because the screen finishes once the review opens.
        String video = screen.videoPath;
        screen.findViewById(R.id.iv_save_speech).performClick();
        // Other activities may start on the way, so awaitStarted drains started intents until the
        // review appears.
        Intent review = awaitStarted(screen, VideoPlayActivity.class);

        assertEquals(video, review.getStringExtra("path"));
        assertTrue("the recording has data", new File(video).length() > 0);
        assertTrue(review.getIntExtra("time", 0) >= 15);
        // With this flag the review's result goes to the task page that started the recorder for a
        // result, which the last lines of the test use.
        assertTrue("the review answers the page", (review.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(screen.isFinishing());

        // One afterRecord record carries the stage names of the six steps in script order.
        List<JSONObject> stages = stand.records("afterRecord");
        assertEquals(1, stages.size());
        assertEquals("1001", stages.get(0).getString("taskId"));
        List<String> names = new ArrayList<String>();
        for (Object stage : stages.get(0).getJSONArray("timeList")) {
            names.add(((JSONObject) stage).getString("stageName"));
        }
        assertEquals(Arrays.asList("代理人自我介绍", "确认同框人数", "出示身份证件", "产品条款说明", "犹豫期提示", "结束语"), names);

        // The one person-count check belongs to section 201.
        List<JSONObject> people = stand.records("validatePersonNum");
        assertEquals(1, people.size());
        assertEquals("201", people.get(0).getString("sectionNo"));
        // The commit for the back of the card may arrive after the review starts, so the test
        // waits for both commits before reading them.
        idleUntil("the card's back reported", () -> stand.records("documentCommit").size() >= 2);
        assertEquals(Arrays.asList("301", "302"), field(stand.records("documentCommit"), "sectionNo"));

        // The eight sections spoken or answered in this run, the closing 9901 among them; the
        // audio sampling records must arrive in exactly this order.
        List<String> sections = Arrays.asList("101", "201", "301", "302", "401", "402", "501", "9901");
        assertEquals("every section's audio reached the gateway", sections, field(stand.records("audioScaSampling"), "sectionNo"));
        // A row counts only if its WAV file holds more than a 44-byte header of sound and it has
        // an object key, so it was written and uploaded.
        Cursor rows = DatabaseOpenHelper.getDatabase(stand.app).rawQuery(
                "select sectionNo, wavFileName, wavOssObjKey from table_task_data where id > ? and taskId = ? and samplingType = ?",
                new String[]{String.valueOf(lastRow), "2001", "0"});
        List<String> saved = new ArrayList<String>();
        while (rows.moveToNext()) {
            if (new File(rows.getString(1)).length() > 44 && rows.getString(2) != null) {
                saved.add(rows.getString(0));
            }
        }
        rows.close();
        assertEquals("a saved and uploaded piece for every section", sections, saved);

        // The review's answer (path "") comes back to the page for the request of takeVideo.
        ShadowActivity.IntentForResult request = shadowOf(stand.taskPage).getNextStartedActivityForResult();
        // The review's answer is delivered to the page's pending request, and the Video plugin
        // passes it to the page as an OK result with the path as JSON.
        shadowOf(stand.taskPage).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("path", ""));
        assertEquals(PluginResult.Status.OK.ordinal(), pageReply.results.get(0).getStatus());
        assertEquals("{\"path\":\"\"}", pageReply.results.get(0).getMessage());
    }

    @Test
    public void personCountRefusedByTheGatewayShowsTheErrorAndEndsTheRecording() throws Exception {
        // This test checks that a person count refused by the gateway ends the recording.
        RecordVideoActivity screen = startRecorder(directRecording());
        record(screen);
        next(screen);   // self-introduction
        next(screen);   // person count
        // Luma 16 and chroma 128 give a uniform black picture in YUV, so the person-count snapshot
        // shows nobody.
        Arrays.fill(frame, 0, 320 * 240, (byte) 16);   // the lens is covered: a black picture
        Arrays.fill(frame, 320 * 240, frame.length, (byte) 128);
        next(screen);   // the snapshot shows nobody: 4007

        // The refused check leaves no validatePersonNum record on the gateway.
        idleUntil("the person-count error", () ->
                "同框人数有误，请重新录制".contentEquals(((TextView) screen.findViewById(R.id.tv_warn_info)).getText()));
        assertTrue(stand.records("validatePersonNum").isEmpty());

        // The finish confirmation is looked up only after 3.1 s of looper time have passed.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        shown(FinishConfirmDialog.class).getConfirmButton().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void prohibitedAnswerIsRefusedAndAnExpectedOneIsAccepted() throws Exception {
        // Catch-up of step 5 alone, the cooling-off step with a single question.
        RecordVideoActivity screen = startRecorder(catchUp(5));   // 犹豫期提示: one question
        record(screen);
        next(screen);
        awaitQuestion(screen);
        assertEquals("请投保人回答：是否清楚犹豫期规定", screen.dialogTitle.getText().toString());

        // Kept so the test can show that a fresh recognizer intent is issued after a refusal.
        Intent listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        // The words contain both the expected "清楚" and the prohibited "不清楚"; the subtitle shows
        // the prohibited match, and it decides the answer.
        hear("我不清楚");
        assertEquals(R.drawable.fail_to_answer, resourceOf(screen.dialogImage));
        assertEquals("不清楚", screen.dialogSubtitle.getText().toString());
        // After 2.1 s the question is asked again, with the subtitle cleared and a new listen
        // started.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue("asked again", screen.loadingDialog.isShowing());
        assertEquals("", screen.dialogSubtitle.getText().toString());
        assertFalse("listens again", listening == shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());

        hear("清楚");
        assertEquals(R.drawable.successfully_answered, resourceOf(screen.dialogImage));
        // The accepted answer presses Next by itself after a delay; the guard is cleared so that
        // press is not dropped.
        allowNextPress();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertFalse(screen.loadingDialog.isShowing());
        // The accepted words are stored in the "text" preferences under the key "text".
        assertEquals("清楚", stand.app.getSharedPreferences("text", 0).getString("text", null));
        // The accepted answer presses Next: the single step is done.
        assertEquals("请点击结束录制按钮保存视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void catchUpRecordsOnlyTheTwoChosenSteps() throws Exception {
        // "1" makes the page offer the catch-up choice.
        stand.takeVideo("1");
        idleUntil("the catch-up choice", () -> shown(VoiceAnnouncementDialog.class) != null);
        VoiceAnnouncementDialog choice = shown(VoiceAnnouncementDialog.class);
        ListView steps = choice.findViewById(R.id.stepsList);
        assertEquals(6, steps.getAdapter().getCount());
        // The title acts as confirm; with nothing ticked it only shows a toast and the choice
        // stays open.
        choice.getTitleText().performClick();
        assertEquals("请至少勾选一个补录项", ShadowToast.getTextOfLatestToast());
        assertTrue(choice.isShowing());
        stepRow(steps, 2).performClick();   // 第三步出示身份证件
        stepRow(steps, 4).performClick();   // 第五步犹豫期提示
        // Ticking the closing words has no effect; only the two chosen steps reach the recorder.
        stepRow(steps, 5).performClick();   // 结束语 cannot be chosen
        choice.getTitleText().performClick();
        assertFalse(choice.isShowing());

        ShadowActivity.IntentForResult started = shadowOf(stand.taskPage).getNextStartedActivityForResult();
        // Catch-up uses the same request code as direct recording.
        assertEquals(9902, started.requestCode);
        // The rows at positions 2 and 4 are passed as 1-based step numbers in one string.
        assertEquals("[3, 5]", started.intent.getStringExtra("values"));

        // The recorder gets the intent the choice produced.
        RecordVideoActivity screen = startRecorder(started.intent);
        ListView chosen = screen.findViewById(R.id.lv_action_list);
        assertEquals(2, chosen.getAdapter().getCount());
        assertEquals("第三步、出示身份证件", text(chosen, 0));
        assertEquals("第五步、犹豫期提示", text(chosen, 1));
        record(screen);
        // The three prompts in turn: the front of the card, the back of the card, then the
        // cooling-off question.
        next(screen);
        assertEquals("请投保人将身份证正面对准镜头。", spoken());
        next(screen);
        assertEquals("请投保人将身份证反面对准镜头。", spoken());
        next(screen);
        assertEquals("本产品有十五天犹豫期，犹豫期内解除合同，保险公司将退还全部保费。请问您是否清楚？", spoken());
    }

    @Test
    public void catchUpOfATaskWithoutAScriptClosesTheProgressAndSaysSo() throws Exception {
        // Built by hand so the task id can name a task the gateway has no script for.
        JSONObject args = new JSONObject();
        args.put("attachId", "att" + System.nanoTime());
        args.put("taskId", "2001.9999");   // the gateway has no script for old task 9999
        args.put("isBuLu", "1");
        // Calls the Video plugin's takeVideo directly with these arguments.
        RecordingStand.exec(stand.pagePlugin("Video"), "takeVideo", args);
        // A progress dialog shows at once; after the failure toast neither it nor the catch-up
        // choice is showing.
        assertNotNull(shown(android.app.ProgressDialog.class));
        idleUntil("the failure", () -> "获取话术失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(android.app.ProgressDialog.class));
        assertNull(shown(VoiceAnnouncementDialog.class));
    }

    @Test
    public void deviceCheckOnTheTaskPageStartsTheRecorderWithTheTaskOfThePage() throws Exception {
        // task_info.html offers the device check once the task's recording has come back.
        stand.takeVideo("0");
        // The first started intent carries the task's extras; the test later compares the
        // recorder's intent against it.
        Intent cached = shadowOf(stand.taskPage).getNextStartedActivity();
        ShadowActivity.IntentForResult recording = shadowOf(stand.taskPage).getNextStartedActivityForResult();
        // Returns an empty path, so the page treats the first recording as back.
        shadowOf(stand.taskPage).receiveResult(recording.intent, Activity.RESULT_OK, new Intent().putExtra("path", ""));
        // The Pactera plugin's takeVideo opens the device check dialog.
        RecordingStand.exec(stand.pagePlugin("Pactera"), "takeVideo", new JSONObject());
        DetectDialog check = shown(DetectDialog.class);
        // With no traffic counted in two seconds the check fails and offers to check again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);   // no traffic in two seconds: offline
        TextView result = check.findViewById(R.id.result_t);
        assertEquals("重新检测", result.getText().toString());
        // (5 << 20) + 4096 = 5,242,880 + 4096 = 5,246,976 received bytes, so the next check sees
        // traffic.
        ShadowTrafficStats.setTotalRxBytes((5 << 20) + 4096);   // online again: check once more
        result.performClick();
        result = check.findViewById(R.id.result_t);
        assertEquals("检测通过", result.getText().toString());
        // Pressing the passed check starts the recorder without a result request.
        result.performClick();

        Intent started = shadowOf(stand.taskPage).getNextStartedActivity();
        assertNotNull("the device check opens the recorder", started);
        assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
        // Each of the seven extras must match the first intent's value; the extra's name is the
        // assertion message.
        for (String extra : new String[]{"taskId", "oldtaskId", "attachId", "applicantNum", "applicantName", "applicantAge", "personNum"}) {
            assertEquals(extra, cached.getStringExtra(extra), started.getStringExtra(extra));
        }
        // The recorder opened from the check loads the same six-step script.
        RecordVideoActivity screen = startRecorder(started);
        assertEquals(6, ((ListView) screen.findViewById(R.id.lv_action_list)).getAdapter().getCount());
    }

    @Test
    public void speechThatCannotBeReadIsRetriedAndTheFifthRetryEndsTheRecording() throws Exception {
        // Step 4 is read aloud, so it needs the speech engine.
        RecordVideoActivity screen = startRecorder(catchUp(4));   // 产品条款说明, read aloud
        // The engine reports ERROR at init, as if no speech engine were present.
        record(screen, TextToSpeech.ERROR);   // no speech engine
        allowNextPress();
        // Pressed directly instead of through next, which would wait for a prompt that is never
        // read.
        screen.findViewById(R.id.tv_save_stage).performClick();
        ShadowLooper.idleMainLooper();

        // The bound of 10 stops a screen that never finishes from looping forever; each round must
        // offer the retry dialog with no progress dialog.
        int retries = 0;
        while (!screen.isFinishing() && retries < 10) {
            assertTrue("offered to retry", screen.networkErrorDialog.isShowing());
            assertNull(shown(android.app.ProgressDialog.class));
            screen.networkErrorDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            retries++;
        }
        // The fifth retry finishes the screen.
        assertEquals(5, retries);
        assertEquals("获取语音失败,请退出重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraOpensOnceItsPermissionIsGranted() throws Exception {
        Intent intent = directRecording();
        // Denied before setup, so the screen asks for the camera instead of opening it.
        shadowOf(stand.app).denyPermissions(Manifest.permission.CAMERA);
        recorder = Robolectric.buildActivity(RecordVideoActivity.class, intent).setup();
        RecordVideoActivity screen = recorder.get();
        // The surface exists while permission is still missing, and no camera is opened.
        createSurface(screen);   // the preview appears behind the permission prompt
        assertNull(screen.camera);
        shadowOf(stand.app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // 0 is PackageManager.PERMISSION_GRANTED; the result alone must open the camera on the
        // existing surface.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertNotNull(screen.camera);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void scriptWhoseFirstStepHasNoSectionsIsListed() throws Exception {
        recorder = Robolectric.buildActivity(RecordVideoActivity.class, directRecording()).setup();
        RecordVideoActivity screen = recorder.get();
        // One step whose sections array is empty.
        String script = "{\"resCode\":\"0000\",\"bean\":[{\"stepsName\":\"代理人自我介绍\",\"sections\":[]}]}";
        // The callback is fed a hand-made 200 response; Response.Builder requires a request, so
        // the gateway origin stands as its URL.
        new RecordVideoStatementCallback(screen).onResponse(null, new Response.Builder().code(200).message("OK")
                .request(new Request.Builder().url(LocalGateway.start().origin()).build()).protocol(Protocol.HTTP_1_1)
                .body(ResponseBody.create(MediaType.get("application/json"), script)).build());
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_action_list)).getAdapter().getCount());
    }

    @Test
    public void answerIsAcceptedWhenTheSectionProhibitsNoWords() throws Exception {
        RecordVideoActivity screen = startRecorder(catchUp(5));
        // Clearing the prohibited words of the step's first section leaves only the expected
        // answer to match.
        screen.statement.getBean().get(0).getSections().get(0).setApplicantProhibited("");
        record(screen);
        next(screen);
        awaitQuestion(screen);
        hear("清楚");
        assertEquals(R.drawable.successfully_answered, resourceOf(screen.dialogImage));
    }

    @Test
    public void snapshotThatCannotBeUploadedShowsTheError() throws Exception {
        RecordVideoActivity screen = startRecorder(directRecording());
        record(screen);
        next(screen);   // self-introduction
        next(screen);   // person count
        // Points uploads at a bucket the store does not have, so the snapshot upload fails.
        PrefsUtils.getBdPushPrefs(stand.app).edit().putString("bucketName", "no-such-bucket").commit();
        next(screen);   // the store refuses the snapshot
        idleUntil("the person-count error", () ->
                "同框人数有误，请重新录制".contentEquals(((TextView) screen.findViewById(R.id.tv_warn_info)).getText()));
    }

    // ------------------------------------------------------------------ driving the screen

    /** The page's record button without catch-up: the intent Video started for 9902. */
    private Intent directRecording() throws Exception {
        // Keeps the page's reply for later checks; peek leaves the intent queued so a test can
        // still take it to deliver a result.
        pageReply = stand.takeVideo("0");
        // The recorder's request for a result uses code 9902 on this path.
        ShadowActivity.IntentForResult started = shadowOf(stand.taskPage).peekNextStartedActivityForResult();
        assertEquals(9902, started.requestCode);
        return started.intent;
    }

    /** The page's catch-up button with one chosen step (1-based). */
    private Intent catchUp(int step) throws Exception {
        // Unlike directRecording, this helper takes the started intent off the queue.
        pageReply = stand.takeVideo("1");
        idleUntil("the catch-up choice", () -> shown(VoiceAnnouncementDialog.class) != null);
        VoiceAnnouncementDialog choice = shown(VoiceAnnouncementDialog.class);
        // The step number is 1-based, so step 5 is row 4.
        stepRow((ListView) choice.findViewById(R.id.stepsList), step - 1).performClick();
        choice.getTitleText().performClick();
        return shadowOf(stand.taskPage).getNextStartedActivityForResult().intent;
    }

    /** The latest shown dialog of this kind that is still showing. */
    private static <T extends Dialog> T shown(Class<T> kind) {
        // Searched from the newest dialog back, skipping dialogs that were dismissed.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (kind.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return kind.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** A row of the laid-out step list of the catch-up choice. */
    private static View stepRow(ListView list, int position) {
        // getChildAt indexes laid-out children, so the position counts from the first visible row.
        return list.getChildAt(position);
    }

    private static String text(ListView list, int position) {
        // Builds a fresh row from the adapter, so rows that are not laid out can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_step_name)).getText().toString();
    }

    /** Opens the screen, confirms automatic reading and waits for the script; the preview starts. */
    private RecordVideoActivity startRecorder(Intent intent) throws Exception {
        // setup takes the screen through create, start and resume.
        recorder = Robolectric.buildActivity(RecordVideoActivity.class, intent).setup();
        final RecordVideoActivity screen = recorder.get();
        assertFalse(screen.isFinishing());
        // Accepting automatic reading lets the script load; a non-null step adapter means it has
        // arrived.
        shown(PlaySetDialog.class).getAgreeView().performClick();
        idleUntil("the script", () -> screen.stepAdapter != null);
        // The camera opens only once the surface exists.
        createSurface(screen);
        camera = screen.camera;
        assertNotNull(camera);
        return screen;
    }

    private static void createSurface(RecordVideoActivity screen) {
        SurfaceView preview = screen.findViewById(R.id.sfv_camera);
        // Each registered callback is told that the surface was created, as a real surface would
        // do.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** Record, at the normal reading speed; the speech engine comes up. */
    private void record(RecordVideoActivity screen) throws Exception {
        record(screen, TextToSpeech.SUCCESS);
    }

    private void record(RecordVideoActivity screen, int engineStatus) throws Exception {
        // The record button asks for confirmation, and the engine's init status decides how
        // reading behaves.
        screen.findViewById(R.id.iv_play_speech).performClick();
        shown(TipDialog.class).getTitleView().performClick();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(engineStatus);
        ShadowLooper.idleMainLooper();
        // A video path means recording has started.
        assertNotNull(screen.videoPath);
    }

    /**
     * The section in progress has its second of sound, the camera delivers frames, then Next is
     * pressed; returns when the prompt has been read and its wait dialog is gone.
     */
    private void next(RecordVideoActivity screen) throws Exception {
        // Waits for the running section's second of sound before pressing.
        RecordingStand.awaitSectionAudio(screen);
        for (int i = 0; i < 5; i++) {
            // Each call gets its own copy, so the screen cannot change the shared frame.
            shadowOf(camera).invokePreviewCallback(frame.clone());
        }
        allowNextPress();
        // Lets three seconds of looper time pass so timers started for the step can run before the
        // press.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        screen.findViewById(R.id.tv_save_stage).performClick();
        // Waits for the prompt to be read first and then for its wait dialog to close.
        idleUntil("the prompt read", () -> screen.speechPlayer.isIdle());
        idleUntil("the wait dialog gone", () -> shown(android.app.ProgressDialog.class) == null);
    }

    /** The user waits out the screen's 3-second guard against repeated presses. */
    private static void allowNextPress() {
        // Zero makes the time since the last press look long, so the next press is not dropped.
        ReflectionHelpers.setStaticField(RecordVideoActivity.class, "lastClickTime", 0L);
    }

    private static void awaitQuestion(RecordVideoActivity screen) throws Exception {
        // Both parts are needed: the dialog can show before a recognizer exists.
        idleUntil("the question dialog", () -> screen.loadingDialog.isShowing()
                && ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
    }

    /** The applicant answers the question on screen and the answer is accepted. */
    private void answer(RecordVideoActivity screen, String words) throws Exception {
        awaitQuestion(screen);
        // The question's section also needs its second of sound before the answer counts.
        RecordingStand.awaitSectionAudio(screen);
        hear(words);
        assertEquals(R.drawable.successfully_answered, resourceOf(screen.dialogImage));
        allowNextPress();
        // After 2.1 s the screen confirms the answer with a toast and moves on.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        idleUntil("the next prompt read", () -> screen.speechPlayer.isIdle());
    }

    /** The recognizer hears these words. */
    private static void hear(String words) {
        Bundle results = new Bundle();
        // A single recognition result holding just these words.
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<String>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        ShadowLooper.idleMainLooper();
    }

    private String spoken() {
        return shadowOf(tts).getLastSpokenText();
    }

    private static int resourceOf(ImageView view) {
        // Compares drawables by the resource they were created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Intent awaitStarted(Activity from, Class<?> target) throws Exception {
        // A one-element array, because the lambda can only capture a final variable.
        final Intent[] found = new Intent[1];
        idleUntil(target.getSimpleName() + " started", () -> {
            Intent next;
            // Drains every started intent on each poll and keeps the last one that matches the
            // target.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private long lastTaskDataRow() {
        // max(id) is NULL on an empty table, which gives 0.
        Cursor cursor = DatabaseOpenHelper.getDatabase(stand.app).rawQuery("select max(id) from table_task_data", null);
        cursor.moveToFirst();
        long id = cursor.isNull(0) ? 0 : cursor.getLong(0);
        cursor.close();
        return id;
    }

    private static List<String> field(List<JSONObject> records, String name) {
        List<String> values = new ArrayList<String>();
        // Values keep the order of the records, which the assertions compare.
        for (JSONObject record : records) {
            values.add(record.getString(name));
        }
        return values;
    }
}

/*
 * Robolectric tests cover the supplement recording screen, run against the local gateway with fake
 * encoders, storage statistics and speech. Each test opens the screen with extras matching a
 * cached recording record and a list of step values, then drives it through its dialogs and
 * buttons. It then checks what reached the gateway (the afterRecord, audioScaSampling and
 * validatePersonNum records) and what the review screen and the database hold. The last test
 * starts the screen from a task page's plugin call instead. Shared state lives in the application
 * cache, the static click time, the static recording reference and the ReviewScreens session that
 * setUp opens and tearDown ends.
 */
package com.telvavo.adouble.aidr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.JpegYuvImage;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.RecordingStand;
import com.telvavo.adouble.aidr.ReviewScreens;
import com.telvavo.adouble.aidr.cordova.Pactera;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.TipDialog;
import com.telvavo.adouble.aidr.weixinrecordeddemo.VideoPlayActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every test here runs with JpegYuvImage registered as a Robolectric shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegYuvImage.class)
public class SupplementRecordingTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    /**
     * Set as soon as a test opens the screen, so tearDown can take its preview away even when the
     * test fails partway.
     */
    private static RecordVideoChildActivity recording;

    @Before
    public void setUp() throws Exception {
        ReviewScreens.begin();
        // Put into the application-wide cache for the screen, and removed again in tearDown so it
        // does not reach other tests.
        MyApplication.getCache().put("serno", "SN20240001");
        // The data directory reports 1 << 20 = 1048576 blocks, with 1 << 19 = 524288 of them free
        // and available, half its size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // One AVC video encoder and one AAC audio encoder are registered, so codec lookups during
        // recording have encoders to find.
        ShadowMediaCodecList.addCodec(encoder("c2.test.avc.encoder", MediaFormat.MIMETYPE_VIDEO_AVC));
        ShadowMediaCodecList.addCodec(encoder("c2.test.aac.encoder", MediaFormat.MIMETYPE_AUDIO_AAC));
        // lastClickTime is static and survives between tests; resetting it to 0 keeps the click
        // guard from refusing a test's first press because of an earlier test's click.
        Field lastClick = RecordVideoChildActivity.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // Granted up front so the screen does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET);
    }

    @After
    public void tearDown() {
        if (recording != null) {
            recording.surfaceDestroyed(recording.surfaceHolder); // leaving the screen takes its preview away
            // Cleared so the next test does not destroy a screen it did not open.
            recording = null;
        }
        MyApplication.getCache().remove("serno");
        MyApplication.getCache().remove("RecordVideoInfo");
        ReviewScreens.end();
    }

    /**
     * Builds encoder info for a MIME type: video types get 1280x720 and the flexible YUV 4:2:0
     * colour format, and any other type gets an audio format of 16000 Hz mono. isEncoder is set on
     * both the capabilities and the codec info.
     */
    private static MediaCodecInfo encoder(String name, String mime) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setIsEncoder(true);
        if (mime.startsWith("video/")) {
            caps.setMediaFormat(MediaFormat.createVideoFormat(mime, 1280, 720))
                    .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        } else {
            caps.setMediaFormat(MediaFormat.createAudioFormat(mime, 16000, 1));
        }
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(caps.build()).build();
    }

    /** The extras RecordChildClickListener hands on from the cached RecordVideoInfo. */
    static Intent childIntent(String values) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVideoChildActivity.class);
        // S1 reappears in the review's attachId, in the supplement row's id S1Supplement and in
        // the upload file name S1_upload.mp4.
        intent.putExtra("attachId", "S1");
        intent.putExtra("taskId", "2001");
        // taskId 2001 names the storage folder and goes into the head-count check, while the
        // afterRecord record carries oldtaskId 1001.
        intent.putExtra("oldtaskId", "1001");
        intent.putExtra("applicantNum", "AP20240001");
        intent.putExtra("applicantName", "测试投保人甲");
        intent.putExtra("applicantAge", "45");
        // values lists the chosen steps, such as "[6]" for a single step, and personNum "2"
        // matches the two-person prompt the head-count test expects.
        intent.putExtra("values", values);
        intent.putExtra("personNum", "2");
        return intent;
    }

    /** Opens the screen, picks manual reading and waits for the chosen steps' script. */
    static RecordVideoChildActivity openWithScript(String values) throws Exception {
        final RecordVideoChildActivity activity = ReviewScreens.open(RecordVideoChildActivity.class, childIntent(values));
        Dialog playSet = ShadowDialog.getLatestDialog();
        // layout_first picks manual reading in the play-setting dialog, and tv_agree confirms the
        // choice.
        playSet.findViewById(R.id.layout_first).performClick();
        playSet.findViewById(R.id.tv_agree).performClick();
        ReviewScreens.waitFor("the script", () -> activity.stepListView.getAdapter() != null);
        // The test hands the screen its preview surface itself; tearDown pairs this with
        // surfaceDestroyed.
        activity.surfaceCreated(activity.surfaceHolder);
        recording = activity;
        return activity;
    }

    /**
     * A single step ([6]) is read aloud and recorded. Done is refused below the 15-second minimum
     * and accepted after it, and the clip goes to review tagged as a supplement. The gateway gets
     * one stage record and one section audio record, and preparing the review leaves a pending
     * supplement row.
     */
    @Test
    public void oneSupplementedStepIsReadAloudRecordedReportedAndSavedAsASupplement() throws Exception {
        // Counts are taken first because the gateway's records build up over the run, so the
        // checks compare against them rather than against absolute sizes.
        int stagesBefore = ReviewScreens.gatewayRecords("afterRecord").size();
        int piecesBefore = ReviewScreens.gatewayRecords("audioScaSampling").size();
        final RecordVideoChildActivity activity = ReviewScreens.open(RecordVideoChildActivity.class, childIntent("[6]"));
        recording = activity;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick(); // read aloud, the default
        ReviewScreens.waitFor("the script", () -> activity.stepListView.getAdapter() != null);
        assertEquals(1, activity.stepListView.getAdapter().getCount());
        activity.surfaceCreated(activity.surfaceHolder);

        activity.findViewById(R.id.close_CameraActivity_image_view).performClick();
        ((TipDialog) ShadowDialog.getLatestDialog()).getTitleView().performClick();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test itself reports a successful init to the speech engine before advancing the
        // step.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.next_step_text_view).performClick();
        // Ten seconds of main-looper time pass here; with the 6 more below, the clip reaches 16 s,
        // past the 15 s minimum.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        String prompt = activity.callTextEdit.getText().toString();
        assertEquals("感谢您的配合，本次录制到此结束。", prompt);
        assertEquals(prompt, shadowOf(engine).getLastSpokenText());
        // The cursor must sit at the end of the closing prompt.
        assertEquals(prompt.length(), activity.callTextEdit.getSelectionEnd());
        final Application app = RuntimeEnvironment.getApplication();
        activity.findViewById(R.id.done_image_view).performClick();
        // After only 10 s, Done is refused with the minimum-length toast, and no screen starts.
        assertEquals("视频录制最低长度15秒", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Waits on the stand helper for this section's audio before the second press of Done.
        RecordingStand.awaitSectionAudio(activity);
        activity.findViewById(R.id.done_image_view).performClick();

        ReviewScreens.waitFor("the review",
                () -> shadowOf(app).peekNextStartedActivity() != null && activity.isFinishing());
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("Supplement", review.getStringExtra("tag"));
        assertEquals("S1", review.getStringExtra("attachId"));
        assertTrue(review.getStringExtra("path").endsWith("tempSupplement(补录).mp4"));
        assertTrue(review.getIntExtra("time", 0) >= 15);

        List<JSONObject> stages = ReviewScreens.gatewayRecords("afterRecord");
        assertEquals(stagesBefore + 1, stages.size());
        JSONObject stage = stages.get(stages.size() - 1);
        // The stage record carries oldtaskId 1001, not taskId 2001.
        assertEquals("1001", stage.getString("taskId"));
        assertEquals("1", stage.getString("samplingType"));
        assertEquals("结束语", stage.getJSONArray("timeList").getJSONObject(0).getString("stageName"));
        ReviewScreens.waitFor("the section's audio", () -> ReviewScreens.gatewayRecords("audioScaSampling").size() > piecesBefore);
        List<JSONObject> pieces = ReviewScreens.gatewayRecords("audioScaSampling");
        assertEquals(piecesBefore + 1, pieces.size());
        // The section audio record uses section number 9901 and the same sampling type 1 as the
        // stage record.
        assertEquals("9901", pieces.get(pieces.size() - 1).getString("sectionNo"));
        assertEquals("1", pieces.get(pieces.size() - 1).getString("samplingType"));

        // The review must play the upload copy in the task folder 2001, named after attach id S1.
        String uploadPath = MyApplication.storagePath + "2001/S1_upload.mp4";
        // Registers a 64x48 frame at time 1 for the upload path, so a frame lookup on that file
        // during review has a result.
        ShadowMediaMetadataRetriever.addFrame(uploadPath, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        VideoPlayActivity player = ReviewScreens.open(VideoPlayActivity.class, review);
        VideoView video = player.findViewById(R.id.video_view_1);
        assertEquals(uploadPath, shadowOf(video).getVideoPath());
        // The row is looked for only after the player reports prepared.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        boolean saved = false;
        // Looks through the pending uploads for a row whose attach id is S1 with Supplement
        // appended and whose temp path is the upload file.
        for (Media media : AidrDatabaseHelper.queryMediaUploads(player, AidrDatabaseHelper.getPendingUploadWhere())) {
            saved |= "S1Supplement".equals(media.getAttachId()) && uploadPath.equals(media.getTemppath());
        }
        assertTrue(saved);
    }

    /**
     * With steps [2, 5] and two persons expected, the head-count step shows the two-person prompt
     * and icons and receives a preview frame. On the next press it sends the check to the gateway
     * with task 2001, section 201, sampling type 1 and a URL containing randowStart2001.
     */
    @Test
    public void headCountStepSendsTheSnapshotForTheServersCheck() throws Exception {
        final int checksBefore = ReviewScreens.gatewayRecords("validatePersonNum").size();
        final RecordVideoChildActivity activity = openWithScript("[2, 5]");
        activity.findViewById(R.id.close_CameraActivity_image_view).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.next_step_text_view).performClick();
        assertEquals("请代理人与投保人同时出现在画面中，本次录制应有两人同框。",
                ((TextView) activity.findViewById(R.id.person_count_text_view)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.person2_icon_image_view).getVisibility());
        // Second icon shown and third hidden, matching personNum "2".
        assertEquals(View.GONE, activity.findViewById(R.id.person3_icon_image_view).getVisibility());
        Camera.Size size = activity.camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame takes width × height × 3 / 2 bytes, so a 640x480 preview would
        // need 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i % size.width); // a picture with something in it, not a covered lens
        }
        shadowOf(activity.camera).invokePreviewCallback(frame);

        Thread.sleep(3100); // Next refuses a press within 3 s of the last one
        activity.findViewById(R.id.next_step_text_view).performClick();

        ReviewScreens.waitFor("the head-count check",
                () -> ReviewScreens.gatewayRecords("validatePersonNum").size() > checksBefore);
        List<JSONObject> checks = ReviewScreens.gatewayRecords("validatePersonNum");
        JSONObject check = checks.get(checks.size() - 1);
        assertEquals("2001", check.getString("taskId"));
        assertEquals("201", check.getString("sectionNo"));
        assertEquals("1", check.getString("samplingType"));
        assertTrue(check.getString("url").contains("randowStart2001"));
    }

    /**
     * The task page's plugin call saveH5Data with goToSetCheckId starts the supplement screen.
     * values comes from the call, while the task, old task and person count come from the cached
     * RecordVideoInfo. The attach id is a new 32-hex-digit value, not the cached A7, and the same
     * value is kept in the plugin's static attachId.
     */
    @Test
    public void taskPageStartsTheSupplementWithAFreshAttachId() throws Exception {
        Intent info = childIntent(null);
        info.putExtra("attachId", "A7");
        // Placed in the application cache, where the plugin takes the recording record from;
        // tearDown removes it.
        MyApplication.getCache().put("RecordVideoInfo", info);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewHaveTitleCordovaWebView.class);
        open.putExtra("json", "{\"title\":\"任务详情\",\"url\":\"pactera_other/task_info.html\",\"urlType\":\"01\","
                + "\"openCode\":\"2\",\"moduleCode\":\"\",\"menuArray\":[]}");
        NewHaveTitleCordovaWebView host = ReviewScreens.open(NewHaveTitleCordovaWebView.class, open);
        // appView belongs to CordovaActivity and is reached by reflection to get the web view
        // whose plugin manager holds the plugin.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        CordovaWebView web = (CordovaWebView) appView.get(host);

        web.getPluginManager().getPlugin("Pactera").execute("saveH5Data",
                new JSONArray("[{\"name\":\"goToSetCheckId\",\"values\":\"[3]\"}]"), new CallbackContext("P1", web));

        // The child screen is started from the host activity, so the intent is read from the
        // host's shadow.
        Intent child = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordVideoChildActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("[3]", child.getStringExtra("values"));
        assertEquals("2001", child.getStringExtra("taskId"));
        assertEquals("1001", child.getStringExtra("oldtaskId"));
        assertEquals("2", child.getStringExtra("personNum"));
        assertTrue(child.getStringExtra("attachId").matches("[0-9a-f]{32}"));
        assertEquals(child.getStringExtra("attachId"), Pactera.attachId);
    }
}

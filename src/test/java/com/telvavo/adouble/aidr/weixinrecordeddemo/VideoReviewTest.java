/*
 * Robolectric tests of VideoPlayActivity, the screen that reviews a just-recorded video. Each test
 * writes a fake recording under storagePath + "2001/", opens the screen with the extras built by
 * reviewIntent, and checks the results: the files moved, the thumbnail and pending-upload row, the
 * orientation changes, the Cordova "Pactera" plugin, and the supplement-step dialog. LocalGateway
 * is started once for the whole class. ReviewScreens.begin and end bracket every test.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.ReviewScreens;
import com.telvavo.adouble.aidr.cordova.Pactera;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.RecordVideoChildActivity;
import com.telvavo.adouble.aidr.ui.TabActivity;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoReviewTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Before
    public void setUp() throws Exception {
        ReviewScreens.begin();
    }

    @After
    public void tearDown() {
        // The supplement test puts this cache entry in. Removing it keeps it from reaching the
        // tests that run later.
        MyApplication.getCache().remove("RecordVideoInfo");
        ReviewScreens.end();
    }

    /** The extras the recording screens hand to the review (RecordVideoSaveClickListener). */
    static Intent reviewIntent(String path, String attachId) {
        // taskId "2001" matches the "2001/" folder the tests write to. Time is an int of 75, which
        // the first test expects back as the time span "01:15" (1 min 15 s).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("attachId", attachId);
        intent.putExtra("taskId", "2001");
        intent.putExtra("oldtaskId", "1001");
        intent.putExtra("applicantId", "TEST-APPLICANT-0001");
        intent.putExtra("applicantNum", "AP20240001");
        intent.putExtra("applicantName", "测试投保人甲");
        intent.putExtra("applicantAge", "45");
        intent.putExtra("startTime", "2024-05-01 10:00:00");
        intent.putExtra("time", 75);
        return intent;
    }

    @Test
    public void recordedFileIsPlayedAndSavedWithThumbnailAndPendingRow() throws Exception {
        // The recording is named attachId + "20240501_100000temp.mp4", with 4096 bytes of content.
        // The screen is expected to turn it into the "_upload.mp4" file below.
        File recorded = ReviewScreens.writeFile(new File(MyApplication.storagePath + "2001/A1" + "20240501_100000temp.mp4"), 4096);
        String uploadPath = MyApplication.storagePath + "2001/A1_upload.mp4";
        // A frame at time 1 is registered for the upload path, not the recorded one, before the
        // screen opens. Without it, the thumbnail check below has no bitmap to find.
        ShadowMediaMetadataRetriever.addFrame(uploadPath, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        VideoPlayActivity activity = ReviewScreens.open(VideoPlayActivity.class, reviewIntent(recorded.getPath(), "A1"));

        // Once the screen has opened, the temp recording is gone, a file exists at the upload
        // path, and the player points at that path.
        assertFalse(recorded.exists());
        assertTrue(new File(uploadPath).exists());
        VideoView player = activity.findViewById(R.id.video_view_1);
        assertEquals(uploadPath, shadowOf(player).getVideoPath());
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith("pactera_other/QualityInspectionResults.html"));

        // Calls the listener the activity set on the player directly, standing for the player
        // becoming ready. This is what causes the thumbnail and the database row to be written.
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(new File(MyApplication.storagePath + "2001/A1temp1.jpg").length() > 0);
        List<Media> pending = AidrDatabaseHelper.queryMediaUploads(activity, AidrDatabaseHelper.getPendingUploadWhere());
        Media row = null;
        // Keeps the last pending row whose attachId is "A1". If there is none, row stays null and
        // the next assertion throws.
        for (Media m : pending) {
            if ("A1".equals(m.getAttachId())) row = m;
        }
        assertEquals(uploadPath, row.getTemppath());
        // temppath is the upload file, while path is the final name attachId + ".mp4" in the same
        // folder.
        assertEquals(MyApplication.storagePath + "2001/A1.mp4", row.getPath());
        assertEquals("01:15", row.getTimeSpan());
        assertEquals("测试投保人甲", row.getApplicantName());

        // Confirming ends the review with RESULT_OK.
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private VideoPlayActivity startReview(String attachId) throws Exception {
        // Writes a 4096-byte recording named after attachId and opens the review on it. It
        // registers no frames or metadata; a caller that needs them adds them first.
        File recorded = ReviewScreens.writeFile(
                new File(MyApplication.storagePath + "2001/" + attachId + "20240501_100000temp.mp4"), 4096);
        return ReviewScreens.open(VideoPlayActivity.class, reviewIntent(recorded.getPath(), attachId));
    }

    @Test
    public void fullscreenTurnsToTheVideosOrientationAndKeepsItRetakeDeletesIt() throws Exception {
        // The device configuration is landscape, yet the screen still requests portrait at the
        // start.
        RuntimeEnvironment.setQualifiers("land");
        String recorded = MyApplication.storagePath + "2001/A2" + "20240501_100000temp.mp4";
        // The metadata is keyed by the recorded temp path. 1280 wide by 720 high is a landscape
        // video, so fullscreen should request landscape.
        ShadowMediaMetadataRetriever.addMetadata(recorded, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(recorded, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        VideoPlayActivity activity = startReview("A2");
        File upload = new File(activity.uploadPath);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        activity.findViewById(R.id.fullscreen_icon).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Entering fullscreen neither deletes the upload nor leaves the screen.
        assertTrue(upload.exists());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.fullscreen_icon).performClick();
        // A second click on the fullscreen icon goes back to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Retake deletes the upload file and finishes with a result whose "path" extra is the
        // empty string.
        activity.findViewById(R.id.btn_cancel).performClick();
        assertFalse(upload.exists());
        assertTrue(activity.isFinishing());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void qualityPageHomeButtonLeavesTheReviewForTheTabs() throws Exception {
        VideoPlayActivity activity = startReview("A3");
        // The plugin is fetched by the name "Pactera" from the plugin manager of the activity's
        // Cordova web view.
        CordovaPlugin pactera = activity.webViewEngine.getCordovaWebView().getPluginManager().getPlugin("Pactera");

        // Calls the plugin action directly with a one-element array holding an empty object. No
        // page script is involved.
        pactera.execute("goToTabActivity", new JSONArray("[{}]"),
                new CallbackContext("Pactera1", activity.webViewEngine.getCordovaWebView()));

        assertEquals(TabActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void supplementEntryOpensTheChildRecorderForTheChosenStep() throws Exception {
        Intent info = new Intent();
        info.putExtra("attachId", "A4");
        info.putExtra("taskId", "2001");
        info.putExtra("oldtaskId", "1001");
        info.putExtra("applicantNum", "AP20240001");
        info.putExtra("applicantName", "测试投保人甲");
        info.putExtra("applicantAge", "45");
        info.putExtra("personNum", "2");
        // Recording info the supplement dialog reads from the app cache; tearDown removes it.
        // personNum "2" is expected to reach the child recorder.
        MyApplication.getCache().put("RecordVideoInfo", info);
        final VideoPlayActivity activity = startReview("A4");

        // The status text gets its click listener asynchronously, so the test polls until one is
        // set before clicking.
        ReviewScreens.waitFor("the script", () -> activity.statusText.hasOnClickListeners());
        activity.statusText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView steps = dialog.findViewById(R.id.stepsList);
        // The rows are also filled asynchronously; the test waits for all six before reading any.
        ReviewScreens.waitFor("the step rows", () -> steps.getChildCount() == 6);
        assertEquals("第二步确认同框人数", ((TextView) steps.getChildAt(1).findViewById(R.id.name_t)).getText().toString());
        // Confirming with no row checked only shows the toast and starts nothing.
        dialog.findViewById(R.id.title_t).performClick();
        assertEquals("请至少勾选一个补录项", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        // Checking the second row (index 1) and confirming opens the child recorder.
        steps.getChildAt(1).performClick();
        dialog.findViewById(R.id.title_t).performClick();

        Intent child = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoChildActivity.class.getName(), child.getComponent().getClassName());
        // Choosing the row at index 1 gives "values" of "[2]", the step number rather than the
        // index.
        assertEquals("[2]", child.getStringExtra("values"));
        assertEquals("2001", child.getStringExtra("taskId"));
        assertEquals("1001", child.getStringExtra("oldtaskId"));
        assertEquals("2", child.getStringExtra("personNum"));
        // The child recorder gets a different attachId, while the reviewed "A4" stays in the
        // static Pactera.attachId.
        assertFalse("A4".equals(child.getStringExtra("attachId")));
        assertEquals("A4", Pactera.attachId);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests of the recording demo. They cover recording on MainActivity through to the
 * VideoPlayActivity review, which stores a pending upload row, as well as the recorder closing
 * when permissions are refused and the EditVideoActivity doodle and label tools. setUp grants
 * camera and microphone access, registers one back camera rotated 90 degrees, adds a low-quality
 * MPEG-4 camcorder profile and clears all shadow codecs. ReviewScreens.begin and end bracket every
 * test. withTask adds the task extras the recording screens read. Its taskId and attachId also set
 * the upload path, so 2001 and D1 give storagePath plus 2001/D1_upload.mp4.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.ReviewScreens;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DemoRecorderTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Before
    public void setUp() throws Exception {
        // Paired with ReviewScreens.end in tearDown, so each test starts and ends its own session.
        ReviewScreens.begin();
        ShadowMediaCodec.clearCodecs(); // this host has no video codec; earlier tests may have added test ones
        Application app = RuntimeEnvironment.getApplication();
        // Granted for every test. The refusal test overrides this by denying both permissions
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The profile is 640x480 H.264 at 1,000,000 bps and 30 fps, with mono AAC audio at 64,000
        // bps and 16,000 Hz. The video size matches the AVC track registered for the extractor
        // later.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                1000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 64000, 16000, 1));
    }

    @After
    public void tearDown() {
        ReviewScreens.end();
    }

    /** The task a recording belongs to, as the recording screens are given it. */
    static Intent withTask(Intent intent, String attachId) {
        intent.putExtra("attachId", attachId);
        intent.putExtra("taskId", "2001");
        intent.putExtra("oldtaskId", "1001");
        intent.putExtra("applicantId", "TEST-APPLICANT-0001");
        intent.putExtra("applicantNum", "AP20240001");
        intent.putExtra("applicantName", "测试投保人甲");
        intent.putExtra("applicantAge", "45");
        return intent;
    }

    @Test
    public void demoRecordingIsProcessedAndReviewedUnderItsTask() throws Exception {
        final MainActivity recorder = ReviewScreens.open(MainActivity.class,
                withTask(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), "D1"));
        FocusSurfaceView surface = recorder.findViewById(R.id.demo_surface);
        // The test calls the surface callback itself, then takes the camera from the view.
        surface.surfaceCreated(surface.getHolder());
        Camera camera = surface.getCamera();
        // A tap at (100, 120) requests autofocus, sets one focus area and adds the focus marker to
        // the surface's parent.
        touch(surface, MotionEvent.ACTION_DOWN, 100, 120);
        touch(surface, MotionEvent.ACTION_UP, 100, 120);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(1, camera.getParameters().getFocusAreas().size());
        assertTrue(((ViewGroup) surface.getParent()).indexOfChild(surface.focusImage) >= 0);

        recorder.findViewById(R.id.demo_start).performClick();
        // The recorder is private inside CameraRecorder, so recorderOf reads it by reflection.
        ShadowMediaRecorder shadowRecorder = shadowOf(recorderOf(recorder));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        String raw = shadowRecorder.getOutputPath();
        // The shadow recorder only reports an output path, so the test writes 2048 bytes there and
        // registers an AVC track for that path.
        ReviewScreens.writeFile(new File(raw), 2048);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(raw),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480), new byte[2048]);
        // The timer must reach 00:01 before stop is pressed, so a one-second clip is recorded.
        ReviewScreens.waitFor("the timer", () -> "00:01".equals(recorder.timeText.getText().toString()));
        recorder.findViewById(R.id.demo_stop).performClick();
        recorder.findViewById(R.id.demo_next).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.demo_review_actions).getVisibility());

        recorder.findViewById(R.id.demo_process).performClick();
        // Processing runs off the main flow, so the test waits until a screen has been started
        // before reading it.
        ReviewScreens.waitFor("the review", () -> shadowOf(recorder).peekNextStartedActivity() != null);
        Intent review = shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(new File(review.getStringExtra("path")).length() > 0);

        String uploadPath = MyApplication.storagePath + "2001/D1_upload.mp4";
        // Registers a 64x48 frame at time 1 for the upload path before the player opens.
        ShadowMediaMetadataRetriever.addFrame(uploadPath, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        VideoPlayActivity player = ReviewScreens.open(VideoPlayActivity.class, review);
        VideoView video = player.findViewById(R.id.video_view_1);
        assertEquals(uploadPath, shadowOf(video).getVideoPath());
        assertTrue(new File(uploadPath).length() > 0);
        // Preparation is triggered by hand. After that, the pending-upload query must return a row
        // for D1 whose temp path is the upload file.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        boolean saved = false;
        for (Media media : AidrDatabaseHelper.queryMediaUploads(player, AidrDatabaseHelper.getPendingUploadWhere())) {
            // The |= keeps saved true once any row matches, whatever rows come after it.
            saved |= "D1".equals(media.getAttachId()) && uploadPath.equals(media.getTemppath());
        }
        assertTrue(saved);
    }

    @Test
    public void recorderWithoutCameraAndMicrophoneAsksAndClosesWhenRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        MainActivity recorder = ReviewScreens.open(MainActivity.class,
                withTask(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), "D2"));
        ShadowActivity.PermissionsRequest request = shadowOf(recorder).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(request.requestedPermissions));

        // Camera granted but microphone denied is enough for the recorder to show the toast and
        // finish.
        recorder.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals("录制视频需要相机和录音权限", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.isFinishing());
    }

    private static void touch(View view, int action, float x, float y) {
        // Uses a down time of 0 and meta state 0. The event is recycled after it is dispatched.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void editorDoodlesInTheChosenColourAndPlacesDraggableLabels() throws Exception {
        File video = ReviewScreens.writeFile(new File(MyApplication.storagePath + "2001/E1_upload.mp4"), 2048);
        Intent open = withTask(new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class), "E1");
        open.putExtra("path", video.getPath());
        EditVideoActivity editor = ReviewScreens.open(EditVideoActivity.class, open);
        ShadowLooper.idleMainLooper();

        editor.findViewById(R.id.edit_tool_pen).performClick();
        assertEquals(View.VISIBLE, editor.colorPanel.getVisibility());
        ((ViewGroup) editor.colorPanel).getChildAt(1).performClick();
        touch(editor.paintView, MotionEvent.ACTION_DOWN, 40, 40);
        // The top bar hides while a stroke is drawn and comes back on ACTION_UP.
        assertEquals(View.GONE, editor.findViewById(R.id.edit_top_bar).getVisibility());
        touch(editor.paintView, MotionEvent.ACTION_MOVE, 80, 90);
        touch(editor.paintView, MotionEvent.ACTION_UP, 120, 100);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_top_bar).getVisibility());
        Canvas canvas = new Canvas();
        editor.paintView.draw(canvas);
        // Down, move and up together make one stroke, so the canvas records exactly one path.
        assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
        assertEquals(editor.getResources().getColor(R.color.demo_paint_yellow), shadowOf(canvas).getDrawnPathPaint(0).getColor());

        editor.findViewById(R.id.edit_tool_text).performClick();
        editor.inputView.setText("客户已确认");
        editor.findViewById(R.id.edit_text_done).performClick();
        editor.findViewById(R.id.edit_tool_sticker).performClick();
        ShadowLooper.idleMainLooper();
        // The text label and the sticker are the container's last two children, in the order they
        // were added.
        TouchView text = (TouchView) editor.editContainer.getChildAt(editor.editContainer.getChildCount() - 2);
        TouchView sticker = (TouchView) editor.editContainer.getChildAt(editor.editContainer.getChildCount() - 1);
        assertEquals("客户已确认", ((TextView) text.getChildAt(0)).getText().toString());

        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        touch(text, MotionEvent.ACTION_MOVE, 60, 70);
        assertEquals(View.VISIBLE, editor.deleteLabel.getVisibility());
        touch(text, MotionEvent.ACTION_UP, 60, 70);
        // Dragging from (10, 10) to (60, 70) moves the label by (50, 60). The delete label shows
        // only while a drag is in progress.
        assertEquals(50f, text.getTranslationX(), 0.01f);
        assertEquals(60f, text.getTranslationY(), 0.01f);
        assertEquals(View.GONE, editor.deleteLabel.getVisibility());

        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 40, 40);
        ShadowLooper.idleMainLooper();
        int[] bin = new int[2];
        editor.deleteLabel.getLocationOnScreen(bin);
        // The centre of the delete label is its on-screen location plus half its width and height.
        // Dragging the sticker there turns the label red, and releasing there removes the sticker
        // while the text stays.
        float binX = bin[0] + editor.deleteLabel.getWidth() / 2f;
        float binY = bin[1] + editor.deleteLabel.getHeight() / 2f;
        touch(sticker, MotionEvent.ACTION_MOVE, binX, binY);
        assertEquals(Color.RED, editor.deleteLabel.getCurrentTextColor());
        touch(sticker, MotionEvent.ACTION_UP, binX, binY);
        assertEquals(-1, editor.editContainer.indexOfChild(sticker));
        assertTrue(editor.editContainer.indexOfChild(text) >= 0);

        // 完成 writes the video with the doodle and label burnt in. That re-encoding needs a real codec,
        // which Robolectric has not, so the processing ends here without a review.
        editor.findViewById(R.id.edit_finish).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ReviewScreens.waitFor("the processing", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static MediaRecorder recorderOf(MainActivity activity) throws Exception {
        // mediaRecorder is private, so setAccessible is needed before it can be read from the
        // activity's recorder.
        Field field = CameraRecorder.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(activity.recorder);
    }
}

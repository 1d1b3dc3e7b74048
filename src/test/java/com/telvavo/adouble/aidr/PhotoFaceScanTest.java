/*
 * Drives the app's photo, face-check, liveness, ID-card and QR flows under Robolectric against the
 * local gateway. Each test opens a host screen (task page, login or home tab), calls a plugin
 * action the way a page's exec would, takes the activity it starts with the expected request code,
 * runs that activity and hands its result back to the host with returnResult. jpeg and nv21Of make
 * the camera data, and the BusyCamera shadow makes opening the camera fail. The test that changes
 * agent03's face status on the gateway restores it afterwards.
 */
package com.telvavo.adouble.aidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.telvavo.adouble.aidr.google.zxing.activity.CaptureActivity;
import com.telvavo.adouble.aidr.ui.IsFaceValidateActivity;
import com.telvavo.adouble.aidr.ui.LoginActivity;
import com.telvavo.adouble.aidr.ui.NewHaveTitleCordovaWebView;
import com.telvavo.adouble.aidr.ui.TabActivity;
import com.telvavo.adouble.aidr.ui.TakePhoto;
import com.telvavo.adouble.aidr.ui.TakePhotoValidateActivity;
import com.telvavo.adouble.aidr.ui.TakePhotoValidateResultActivity;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Issue 11: attachment photo, face check at login, liveness in a task, ID-card scan, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFaceScanTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        // Started before any test so the gateway setting is in place when Robolectric creates each
        // test's application.
        LocalGateway.start();
    }

    private static void grant(String... permissions) {
        // Granted on the shadow application, so the screens' runtime permission checks pass
        // without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static byte[] jpeg(int width, int height) {
        // A real encoded image rather than arbitrary bytes: a white canvas with a blue circle
        // whose radius is a third of the shorter side, e.g. 640x480 gives radius 160 at (320,
        // 240), compressed as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static boolean isJpeg(byte[] data) {
        // Requires the JPEG start marker FF D8 and a bitmap from BitmapFactory; two bytes or fewer
        // fail at once.
        return data.length > 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8
                && BitmapFactory.decodeByteArray(data, 0, data.length) != null;
    }

    private static Intent startedFor(Activity host, int requestCode) {
        // Pops the next activity the host started for a result; if there is none the value is null
        // and reading its request code throws.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static void returnResult(Activity host, Intent started, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // Delivers the finished activity's result code and data to the host as the system would,
        // matched by the intent it was started with.
        shadowOf(host).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void attachmentPhotoGoesBackToThePageAndIsFoundAgainByItsAttachId() throws Exception {
        grant(Manifest.permission.CAMERA);
        NewHaveTitleCordovaWebView page = MediaPages.taskPage();
        CordovaPlugin pactera = MediaPages.plugin(page, "Pactera");
        MediaPages.exec(pactera, "saveH5Data", MediaPages.obj("name", "userCode", "values", "agent04"));
        // A fresh 32-character hex id per run, so the saved file cannot be one left from an
        // earlier run; the task id reuses its first 8 characters.
        String attachId = UUID.randomUUID().toString().replace("-", "");
        String taskId = "T" + attachId.substring(0, 8);

        // This answer is read only after the photo screen's result has been handed back to the
        // page at returnResult.
        MediaPages.Answer photoAnswer = MediaPages.exec(MediaPages.plugin(page, "Camera"), "takePhoto",
                MediaPages.obj("attachId", attachId, "taskId", taskId));
        Intent started = startedFor(page, 9901);
        assertEquals(TakePhoto.class.getName(), started.getComponent().getClassName());

        // Built with the started intent so TakePhoto gets the attachId and taskId extras.
        TakePhoto camera = Robolectric.buildActivity(TakePhoto.class, started).setup().get();
        // The camera hands over the JPEG of the shot; the user then takes it.
        camera.onPictureTaken(jpeg(640, 480), Camera.open());
        // Taking the shot saves it and finishes the screen; waitFor idles the main looper for up
        // to 10 s until that happens.
        camera.findViewById(R.id.capture).performClick();
        MediaPages.waitFor(camera::isFinishing);
        assertTrue(new File(MyApplication.storagePath + taskId + "/" + attachId + ".jpg").isFile());
        returnResult(page, started, camera);

        // Despite its name, path carries the photo as Base64 for the page to show, not a file
        // path.
        byte[] shown = Base64.decode(photoAnswer.json().getString("path"), Base64.DEFAULT);
        assertTrue(isJpeg(shown));

        // 本地文件: the page asks for the attachment again by its id.
        MediaPages.Answer local = MediaPages.exec(pactera, "queryDbTable", MediaPages.obj("attachId", attachId));
        // ok() checks that the first result's status is OK; the message text shows on failure.
        assertTrue("found: " + local.json(), local.ok());
        byte[] thumbnail = Base64.decode(local.json().getString("path"), Base64.DEFAULT);
        assertTrue(isJpeg(thumbnail));
    }

    /** The camera while another app holds it: opening it fails, as the platform's Camera.open does then. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // The no-argument open goes through open(0), so both entry points fail alike.
            return open(0);
        }

        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void attachmentPhotoWithTheCameraBusyTellsTheUserAndKeepsTheScreen() throws Exception {
        grant(Manifest.permission.CAMERA);
        // Started without extras; only the screen's camera handling is exercised.
        TakePhoto camera = Robolectric.buildActivity(TakePhoto.class,
                new Intent(RuntimeEnvironment.getApplication(), TakePhoto.class)).setup().get();
        // Robolectric makes no real surface, so the holder's callbacks are called by hand:
        // created, changed to 720x1280, then destroyed.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 720, 1280);
        // Failing to open the camera must end in a toast, not a crash.
        assertTrue(ShadowToast.showedToast("请检查相机权限"));
        // Flash and focus taps with no camera open must not throw either.
        camera.findViewById(R.id.flash).performClick();
        camera.findViewById(R.id.surfaceView).performClick();   // a tap to focus
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // The screen is kept rather than finished.
        assertFalse(camera.isFinishing());
    }

    @Test
    public void aPhotoThatCouldNotBeSavedIsAnsweredAsAFailure() throws Exception {
        grant(Manifest.permission.CAMERA);
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // as on a device: no image, no bitmap
        NewHaveTitleCordovaWebView page = MediaPages.taskPage();
        // Random so the blocking file below cannot already exist; createNewFile returns false for
        // an existing file and the assert would fail.
        String taskId = "T" + UUID.randomUUID().toString().substring(0, 8);
        // The storage cannot take the photo: a file stands where the task's folder would go.
        File blocked = new File(MyApplication.storagePath + taskId);
        // Makes storagePath exist so that only the file stands in the task folder's way.
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());

        MediaPages.Answer answer = MediaPages.exec(MediaPages.plugin(page, "Camera"), "takePhoto",
                MediaPages.obj("attachId", "A" + taskId, "taskId", taskId));
        Intent started = startedFor(page, 9901);
        TakePhoto camera = Robolectric.buildActivity(TakePhoto.class, started).setup().get();
        camera.onPictureTaken(jpeg(640, 480), Camera.open());
        camera.findViewById(R.id.capture).performClick();
        // The screen still finishes; the failure reaches the page through its result.
        MediaPages.waitFor(camera::isFinishing);
        returnResult(page, started, camera);

        // Exactly one answer, and not OK: a failure answered twice or followed by a success fails
        // here.
        assertEquals(1, answer.count());
        assertFalse(answer.ok());
    }

    @Test
    public void loginSendsTheAgentToTheFaceCheckWhichTheLicenceRefuses() throws Exception {
        grant(Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logs in through the gateway and saves userInfo on the page, which makes the login screen
        // start the face check for agent02.
        MediaPages.loginOnPage(MediaPages.plugin(login, "Pactera"), "agent02", "Agent02pass");
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(IsFaceValidateActivity.class.getName(), started.getComponent().getClassName());

        IsFaceValidateActivity face = Robolectric.buildActivity(IsFaceValidateActivity.class, started).setup().get();
        // The page's request to take the face photo; the licence check refuses it, so a toast is
        // shown and nothing is started.
        MediaPages.exec(MediaPages.plugin(face, "Pactera"), "getH5Data", MediaPages.obj("name", "goToTakePhoto"));
        MediaPages.waitFor(() -> ShadowToast.showedToast("授权失败，请点击重新授权"));
        assertNull(shadowOf(face).getNextStartedActivity());
        assertFalse(face.isFinishing());
    }

    @Test
    public void livenessResultThatIsNotJsonFailsTheFaceCheckAtLogin() throws Exception {
        // commit writes synchronously, so the screen created next reads the user code.
        PrefsUtils.getAppInfoPrefs(RuntimeEnvironment.getApplication()).edit().putString("userCode", "agent02").commit();
        IsFaceValidateActivity face = Robolectric.buildActivity(IsFaceValidateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IsFaceValidateActivity.class)).setup().get();
        // The camera is granted, so the liveness screen opens; it answers a result that is not JSON.
        face.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The liveness screen returns its images as a map of byte arrays keyed by name; only
        // image_env is given here.
        HashMap<String, byte[]> images = new HashMap<String, byte[]>();
        images.put("image_env", jpeg(64, 64));
        // startedFor checks that the liveness screen was started with request code 100 before its
        // result is returned.
        shadowOf(face).receiveResult(startedFor(face, 100), Activity.RESULT_OK,
                new Intent().putExtra("result", "timeout").putExtra("images", images));
        assertTrue(ShadowToast.showedToast("活脸验证失败"));
    }

    @Test
    public void livenessImageOfTheReviewPageIsSentFromTheAppsOwnStorage() throws Exception {
        // Same setup as the previous test, on the result screen; this time the liveness result is
        // valid JSON.
        PrefsUtils.getAppInfoPrefs(RuntimeEnvironment.getApplication()).edit().putString("userCode", "agent03").commit();
        TakePhotoValidateResultActivity review = Robolectric.buildActivity(TakePhotoValidateResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakePhotoValidateResultActivity.class)).setup().get();
        review.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        HashMap<String, byte[]> images = new HashMap<String, byte[]>();
        images.put("image_env", jpeg(64, 64));
        shadowOf(review).receiveResult(startedFor(review, 100), Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"result\":\"验证成功\"}").putExtra("images", images));
        // Waits up to 10 s for the screen to finish after handling the result.
        MediaPages.waitFor(review::isFinishing);
        // The image must not have been written to this path in shared external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "aaaa/renxiangrenzzheng.png").exists());
    }

    @Test
    public void loginSendsAgentsWithoutAPhotoToTheWitnessPhotoAndThoseInReviewToTheReviewPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CordovaPlugin pactera = MediaPages.plugin(login, "Pactera");
        // The login answer as the gateway gives it; only judgeCondition.isFaceValidate is changed
        // below to pick the screen.
        com.alibaba.fastjson.JSONObject user = MediaPages.loginBean("agent03", "Agent03pass");

        // Status 2 sends the agent to the witness photo screen and status 3 to its result screen;
        // each saveH5Data of userInfo starts one activity, popped in order.
        user.getJSONObject("judgeCondition").put("isFaceValidate", "2");
        MediaPages.exec(pactera, "saveH5Data", MediaPages.obj("name", "userInfo", "values", user.toJSONString()));
        assertEquals(TakePhotoValidateActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        user.getJSONObject("judgeCondition").put("isFaceValidate", "3");
        MediaPages.exec(pactera, "saveH5Data", MediaPages.obj("name", "userInfo", "values", user.toJSONString()));
        assertEquals(TakePhotoValidateResultActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void witnessPhotoIsUploadedAndAcceptedForReview() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The finally block restores the agent's face status on the gateway even when an assert
        // fails, as other tests here use agent03 too.
        try {
            PrefsUtils.getAppInfoPrefs(RuntimeEnvironment.getApplication()).edit().putString("userCode", "agent03").commit();
            // The controller is kept so the screen can be taken through pause, stop and destroy at
            // the end.
            ActivityController<TakePhotoValidateActivity> screen = Robolectric.buildActivity(TakePhotoValidateActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TakePhotoValidateActivity.class)).setup();
            TakePhotoValidateActivity witness = screen.get();
            Intent capture = witnessCapture(witness);

            // The camera app writes the shot where it was asked to, and returns no data.
            File shot = new File(Environment.getExternalStorageDirectory(), "rflash/my.jpg");
            shot.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(shot);
            out.write(jpeg(1200, 1600));
            out.close();
            // Null data, as from a camera app that wrote to EXTRA_OUTPUT; the screen must read the
            // file itself.
            shadowOf(witness).receiveResult(capture, Activity.RESULT_OK, null);

            MediaPages.waitFor(witness::isFinishing);
            // After the upload the screen finishes and opens the result screen.
            assertEquals(TakePhotoValidateResultActivity.class.getName(),
                    shadowOf(witness).getNextStartedActivity().getComponent().getClassName());
            // The gateway now reports status 3 for agent03, the value the login test routes to the
            // result screen.
            assertEquals("3", MediaPages.loginBean("agent03", "Agent03pass")
                    .getJSONObject("judgeCondition").getString("isFaceValidate"));
            // The photo sent is kept in the app's own cache, not in shared storage, and goes with the screen.
            assertFalse(shot.exists());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.jpg").exists());
            screen.pause().stop().destroy();
            assertFalse(new File(witness.getCacheDir(), "temp.jpg").exists());
        } finally {
            // A liveness image against the new reference photo puts the agent back to checked.
            restoreFaceChecked("agent03");
        }
    }

    private static Intent witnessCapture(TakePhotoValidateActivity witness) throws Exception {
        // The file provider keeps the roots of the first test's storage in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Emptying the cache makes the next FileProvider lookup build its roots from this test's
        // directories.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The page's request for the witness photo must start the system camera for a result with
        // request code 900 and an output URI.
        MediaPages.exec(MediaPages.plugin(witness, "Pactera"), "getH5Data", MediaPages.obj("name", "goToWitnessPhoto"));
        Intent capture = startedFor(witness, 900);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
        return capture;
    }

    @Test
    public void witnessShotTheCameraDidNotWriteLeavesThePageOpen() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TakePhotoValidateActivity witness = Robolectric.buildActivity(TakePhotoValidateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakePhotoValidateActivity.class)).setup().get();
        Intent capture = witnessCapture(witness);
        // Ensures no file is at the path the camera would write, so the result points at nothing.
        new File(Environment.getExternalStorageDirectory(), "rflash/my.jpg").delete();
        // As on a device, a file that is not there decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(witness).receiveResult(capture, Activity.RESULT_OK, null);
        // Runs what handling the result posted before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // With no photo the screen stays open.
        assertFalse(witness.isFinishing());
    }

    private static void restoreFaceChecked(String userCode) throws Exception {
        // Uploads a new face image for the agent through the gateway's multipart upload endpoint,
        // with agentIdentityVerification as the service name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "face.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg(64, 64)))
                .addFormDataPart("userCode", userCode)
                .addFormDataPart("ServiceName", "agentIdentityVerification")
                .build();
        Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(LocalGateway.start().origin() + "/gateway-0.0.1-SNAPSHOT/fileUpload").post(body).build()).execute();
        // The body is not read; closing the response releases the connection.
        response.close();
    }

    @Test
    public void livenessOfAPersonInTheTaskStopsAtTheRefusedLicence() throws Exception {
        grant(Manifest.permission.CAMERA);
        NewHaveTitleCordovaWebView page = MediaPages.taskPage();
        // The task page asks to start the liveness check for a person; the refused licence stops
        // it with a toast, no activity is started for a result and the page gets no answer.
        MediaPages.Answer answer = MediaPages.exec(MediaPages.plugin(page, "Pactera"), "getH5Data",
                MediaPages.obj("name", "goToIsToubaoPersonActivity"));
        MediaPages.waitFor(() -> ShadowToast.showedToast("授权失败，请点击重新授权"));
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals(0, answer.count());
    }

    @Test
    public void idCardScanFromTheHomePageIsRefusedByTheScannersKeyCheck() throws Exception {
        grant(Manifest.permission.CAMERA);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The home tab's web view is reached through the static TabActivity.cordovaWebView rather
        // than the tab instance.
        MediaPages.Answer answer = MediaPages.exec(MediaPages.plugin(TabActivity.cordovaWebView, "Pactera"), "goToOcr", new JSONObject());
        Intent started = startedFor(tab, 117);
        assertEquals(ISCardScanActivity.class.getName(), started.getComponent().getClassName());
        // The scanner gets the app key from the app_key string resource as an extra.
        assertEquals(tab.getString(R.string.app_key), started.getStringExtra(ISCardScanActivity.EXTRA_KEY_APP_KEY));

        // The scanner checks that key on start, shows the refusal toast, finishes and returns
        // RESULT_CANCELED.
        ISCardScanActivity scanner = Robolectric.buildActivity(ISCardScanActivity.class, started).setup().get();
        MediaPages.waitFor(scanner::isFinishing);
        assertTrue(ShadowToast.showedToast("身份证识别授权失败，错误码：102"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        returnResult(tab, started, scanner);
        // A cancelled scan sends the page no answer.
        assertEquals(0, answer.count());
    }

    @Test
    public void qrCodeFromTheHomePageIsDecodedFromAPreviewFrame() throws Exception {
        grant(Manifest.permission.CAMERA);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        MediaPages.Answer answer = MediaPages.exec(MediaPages.plugin(TabActivity.cordovaWebView, "Pactera"), "goToQRCode", new JSONObject());
        Intent started = startedFor(tab, 120);
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // Opening the shadow camera gives the preview size the frame must match.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame goes straight to the preview callback; decoding it finishes the scanner with
        // the text as its result.
        scanner.onPreviewFrame(nv21Of("TASK-0001", size.width, size.height), camera);
        MediaPages.waitFor(scanner::isFinishing);
        returnResult(tab, started, scanner);

        // The page gets code 00 with the decoded text.
        assertEquals("00", answer.json().getString("code"));
        assertEquals("TASK-0001", answer.json().getString("result"));
    }

    /** A preview frame (NV21) showing the QR code of text: luminance plane, then grey chroma. */
    private static byte[] nv21Of(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side, e.g. 640x480 gives 360 and a centred
        // square at left 140, top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 needs width*height luma bytes plus half as many for chroma, e.g. 640x480 gives
        // 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // All white first, so everything outside the code reads as a light background.
        Arrays.fill(frame, (byte) 0xFF);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Dark modules become luma 0; the chroma plane is not touched here.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        // 0x80 is zero chroma after the 128 offset, so the frame is grey-scale.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        return frame;
    }
}

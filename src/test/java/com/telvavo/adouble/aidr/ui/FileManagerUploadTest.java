/*
 * Runs uploads end to end from the file manager against the local gateway. Confirming the upload
 * icon makes the screen write the encrypted copy and start UploadService; the tests hand each
 * start command to one service instance through Service and then poll the row's isupload. States
 * seen here: 0 pending, 1 once the service is started, 4 paused, 2 uploaded, 10 when the report is
 * refused. Pause and cancel tests hold the gateway's operations lock, so the stop command is
 * delivered before any part is sent. After each test the suite waits until no upload thread is
 * left, so none runs into the next test.
 */
package com.telvavo.adouble.aidr.ui;

import static com.telvavo.adouble.aidr.ui.FileManagerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.MediaUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

/** Uploading a recording from the file manager: encrypt, send in parts, report; pause, resume, cancel. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerUploadTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CheckPatternPswActivity gate;

    @Before
    public void signedIn() throws Exception {
        resetStatics();
        gate = signIn();
    }

    @After
    public void noUploadLeftRunning() {
        // Upload threads run off the main looper and can outlive the test method, so one left
        // running could write to the next test's database.
        waitForUploadThreadsToEnd();
    }

    /**
     * Polls through waitFor for at most 30 seconds; each round idles the main looper, so the UI
     * callbacks that write the state get to run.
     */
    static void waitForState(final Media media, final String state) {
        waitFor("state " + state, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.equals(state(media));
            }
        });
    }

    @Test
    public void uploadEncryptsSendsInPartsAndTheGatewayAcceptsIt() throws Exception {
        // A size just over 2 MiB (2,097,452 bytes).
        Media media = saveRecording(folder.getRoot(), "2001", "AP20240001", "0", new Date(), 2 * 1024 * 1024 + 300);
        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));

        Service service = new Service();
        Intent upload = startUpload(activity, media);
        // The object name handed to the service is the media path MediaUtils builds with the .mp4
        // suffix.
        assertEquals(MediaUtils.buildMediaPath(media, ".mp4"), upload.getStringExtra("name"));
        // The encrypted copy exists before the service runs and is exactly 16 bytes longer, e.g.
        // 2,097,452 plain bytes give 2,097,468.
        assertTrue("encrypted copy written", new File(media.getPath()).length() == new File(media.getTemppath()).length() + 16);
        // The service runs only when the test delivers the intent, so nothing is uploaded before
        // this line.
        service.deliver(upload);

        waitForState(media, "2");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Success moves the screen to the uploaded tab, where the row is then shown.
        assertEquals(activity.uploadedTag, activity.currentTag);
        assertNotNull(row(activity, media));
        assertFalse("encrypted copy removed", new File(media.getPath()).exists());
        assertTrue("recording kept", new File(media.getTemppath()).exists());
        // A completed upload no longer keeps its multipart upload id in the preferences.
        assertNull("upload id forgotten once complete", storedUploadId());
    }

    @Test
    public void pausedUploadResumesTheSameMultipartUpload() throws Exception {
        Media media = saveRecording(folder.getRoot(), "2002", "AP20240002", "0", new Date(), 3 * 1024 * 1024);
        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));
        Service service = new Service();
        Intent upload = startUpload(activity, media);
        // State 1 is written when the service is started, before it receives any command.
        waitForState(media, "1");

        // Holding this lock blocks the STS call the upload makes first, so the upload thread waits
        // before its first part; the pause click and its stop command are handled while it is
        // stuck, and leaving the block frees the gateway.
        synchronized (gatewayOperations()) {
            service.deliver(upload);
            click(activity, media, R.id.iv_upload); // stop icon of the uploading row
            assertEquals("暂停上传", ShadowToast.getTextOfLatestToast());
            // The pause click starts the service again with a stop command, which is delivered
            // while the upload is still blocked.
            service.deliverNext();
        }
        waitForUploadThreadsToEnd();
        String uploadId = storedUploadId();
        assertNotNull(uploadId);
        assertEquals("4", state(media));
        // Pausing keeps the upload id, and the endpoint still answers ListParts for it, so the
        // multipart upload stays open.
        assertTrue(uploadOpenAtGateway(MediaUtils.buildMediaPath(media, ".mp4"), uploadId));

        // Starting the paused row resumes with the stored id; once that upload completes,
        // ListParts reports NoSuchUpload for the id and the check returns false.
        click(activity, media, R.id.iv_upload); // start icon of the paused row
        service.deliverNext();
        waitForState(media, "2");
        assertFalse("the stored upload was completed", uploadOpenAtGateway(MediaUtils.buildMediaPath(media, ".mp4"), uploadId));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelPutsTheUploadBackToPendingAndKeepsItsUploadId() throws Exception {
        Media media = saveRecording(folder.getRoot(), "2001", "AP20240001", "0", new Date(), 2 * 1024 * 1024);
        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));
        Service service = new Service();
        Intent upload = startUpload(activity, media);
        waitForState(media, "1");

        synchronized (gatewayOperations()) {
            service.deliver(upload);
            // Cancelling uses the delete icon; unlike pausing, it puts the row back to state 0 and
            // the not-uploaded tab, but it also keeps the upload id.
            click(activity, media, R.id.iv_delete_small); // delete icon of the uploading row
            service.deliverNext();
        }
        waitForUploadThreadsToEnd();
        assertNotNull(storedUploadId());
        assertEquals("0", state(media));
        assertEquals(activity.unuploadTag, activity.currentTag);
        assertNotNull(row(activity, media));
    }

    @Test
    public void uploadWhoseReportWasRefusedIsReportedAgainAfterReLogin() throws Exception {
        Media media = saveRecording(folder.getRoot(), "2001", "AP20240001", "0", new Date(), 1024 * 1024 + 700);
        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));
        Service service = new Service();
        Intent upload = startUpload(activity, media);
        // The session is swapped after the service was started but before it runs, so the final
        // report is refused and the row ends in state 10 on the not-uploaded tab.
        MyApplication.uuid = "expired-session";
        service.deliver(upload);
        waitForState(media, "10");
        assertEquals(activity.unuploadTag, activity.currentTag);

        MyApplication.uuid = null;
        // A fresh session is fetched through the gesture screen, the same way signIn got the first
        // one.
        gate.fetchUuid();
        waitFor("new session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.uuid != null;
            }
        });
        // A state 10 row is reported again at once: no confirmation dialog, and no service start,
        // as the last assertion checks.
        click(activity, media, R.id.iv_upload);
        assertEquals("开始上传", ShadowToast.getTextOfLatestToast());
        waitForState(media, "2");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app()).getNextStartedService() == null);
    }

    @Test
    public void uploadChecksStopBeforeAnythingIsSent() throws Exception {
        // An empty application number fails the first check: a toast, and the task info page
        // opened for completing the details.
        Media noNumber = saveRecording(folder.getRoot(), "2001", "", "0", new Date(), 2048);
        Media media = saveRecording(folder.getRoot(), "2002", "AP20240002", "0", new Date(), 2048);
        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));
        Dialog before = ShadowDialog.getLatestDialog();

        click(activity, noNumber, R.id.iv_upload);
        assertEquals("请先补全信息再上传", ShadowToast.getTextOfLatestToast());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHaveTitleCordovaWebView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("json").contains("pactera_other/task_info.html"));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // A mobile connection with net_loading set to "1" refuses the upload; after that, no
        // active network at all gives the network error.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        PrefsUtils.getAppInfoPrefs(app()).edit().putString("net_loading", "1").commit();
        click(activity, media, R.id.iv_upload);
        assertEquals("非WI-FI下禁止上传", ShadowToast.getTextOfLatestToast());

        network.setActiveNetworkInfo(null);
        click(activity, media, R.id.iv_upload);
        assertEquals("网络异常请稍后再试", ShadowToast.getTextOfLatestToast());

        // None of the three clicks opened the upload confirmation, so the latest dialog is still
        // the one from before them.
        assertSame("no upload confirmation", before, ShadowDialog.getLatestDialog());
        assertEquals("0", state(media));
    }

    @Test
    public void validationRefusedByTheGatewayShowsItsMessageAndClosesTheProgress() throws Exception {
        // An application number the gateway refuses for this task, so the gateway's message is
        // shown.
        Media media = saveRecording(folder.getRoot(), "2001", "AP20249999", "0", new Date(), 2048);
        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));

        click(activity, media, R.id.iv_upload);
        confirm(latestAlert());
        // Confirming shows a progress dialog while the gateway validates, and the refusal must
        // close it.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor("progress closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertEquals("投保单号与任务不符", ShadowToast.getTextOfLatestToast());
        assertEquals("0", state(media));
        // After a refusal no encrypted copy is left and the upload service is never started.
        assertFalse(new File(media.getPath()).exists());
        assertTrue(shadowOf(app()).getNextStartedService() == null);
    }

    @Test
    public void uploadIdUnknownToTheEndpointIsClearedAndTheUploadFails() throws Exception {
        Media media = saveRecording(folder.getRoot(), "2002", "AP20240002", "0", new Date(), 1024 * 1024 + 100);
        SharedPreferences ids = PrefsUtils.getUploadIdPrefs(app());
        String bucket = PrefsUtils.getBdPushPrefs(app()).getString("bucketName", "");
        // Upload ids are keyed as bucket/objectKey|encrypted path. This one is stale for the file
        // about to be uploaded, and the second entry belongs to another upload.
        ids.edit().putString(bucket + "/" + MediaUtils.buildMediaPath(media, ".mp4") + "|" + media.getPath(), "0123456789ABCDEF")
                .putString("another upload", "FEDCBA9876543210").commit();
        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));
        Service service = new Service();
        Intent upload = startUpload(activity, media);
        waitForState(media, "1");

        service.deliver(upload);
        waitFor("failure shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith("上传阿里云失败");
            }
        });
        assertEquals("0", state(media));
        assertEquals(activity.unuploadTag, activity.currentTag);
        // The endpoint rejects the stale id, so only this file's entry is removed, the row returns
        // to state 0 and the screen to the not-uploaded tab.
        assertEquals("only this file's upload id cleared", Collections.singleton("another upload"), ids.getAll().keySet());
    }
}

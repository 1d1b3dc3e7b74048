package com.telvavo.adouble.aidr.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.ListPartsRequest;
import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.common.MyListView;
import com.telvavo.adouble.aidr.db.DatabaseOpenHelper;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.oss.StsCredentialProvider;
import com.telvavo.adouble.aidr.oss.UploadService;
import com.telvavo.adouble.aidr.oss.UploadTaskRegistry;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.FileSizeUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * What the file-manager tests share: a signed-in app (bucket and UUID fetched by the app's own
 * gesture-login screen), recordings saved the way the end of a recording saves them, the file
 * manager's rows, the started UploadService run as the system would run it, and a bounded wait.
 */
final class FileManagerSupport {

    static final String USER = "agent04";

    private FileManagerSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Static state that would otherwise leak from an earlier test's application. */
    static void resetStatics() throws Exception {
        for (String name : new String[]{"bdPushPrefs", "appInfoPrefs", "aesKeyPrefs", "secretKeyPrefs", "uploadIdPrefs"}) {
            setStatic(PrefsUtils.class, name, null);
        }
        setStatic(DatabaseOpenHelper.class, "helper", null);
        AidrDatabaseHelper.database = null;
        NewFileManageActivity.handler = null;
        MyApplication.uuid = null;
        UploadTaskRegistry.tasks = null;
        UploadTaskRegistry.initTasks();
        ShadowDialog.reset();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The gesture re-login screen fetches the OSS bucket and endpoint (getAliyunBucket into
     * SP_BDPUSH), and its getUUID gives MyApplication.uuid a session the gateway knows.
     */
    static CheckPatternPswActivity signIn() throws Exception {
        PrefsUtils.getAppInfoPrefs(app()).edit().putString("userCode", USER).commit();
        CheckPatternPswActivity gate = Robolectric.buildActivity(CheckPatternPswActivity.class).setup().get();
        gate.fetchUuid();
        waitFor("bucket and session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.uuid != null
                        && PrefsUtils.getBdPushPrefs(app()).getString("endpoint", null) != null;
            }
        });
        return gate;
    }

    /**
     * A recording as the end of a recording leaves it: the plain video at temppath
     * (&lt;attachId&gt;_upload.mp4, an MP4 header then bytes), the encrypted copy's name at path, its
     * formatted size, and a media_upload row of the signed-in user.
     */
    static Media saveRecording(File dir, String taskId, String applicationNo, String isUpload, Date created, int size)
            throws Exception {
        return saveRecording(dir, taskId, applicationNo, isUpload, created, size, USER);
    }

    static Media saveRecording(File dir, String taskId, String applicationNo, String isUpload, Date created, int size,
                               String userCode) throws Exception {
        String attachId = "A" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        File taskDir = new File(dir, taskId);
        taskDir.mkdirs();
        File plain = new File(taskDir, attachId + "_upload.mp4");
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        byte[] header = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'};
        System.arraycopy(header, 0, bytes, 0, header.length);
        FileOutputStream out = new FileOutputStream(plain);
        out.write(bytes);
        out.close();

        Media media = new Media();
        media.setAttachId(attachId);
        media.setTaskId(taskId);
        media.setOldtaskId("1001");
        media.setApplicantId("TEST-APPLICANT");
        media.setApplicantNum(applicationNo);
        media.setApplicantName("测试投保人");
        media.setApplicantAge("45");
        media.setTimeSpan("00:20");
        media.setPath(new File(taskDir, attachId + ".mp4").getPath());
        media.setTemppath(plain.getPath());
        media.setOperator("");
        media.setIsUpload(isUpload);
        media.setSaleStep("录像");
        media.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(created));
        media.setType("2");
        media.setValidFlag("1");
        media.setCompressPicture("");
        media.setScratchFile("");
        media.setFileSize(FileSizeUtils.getFormattedFileSize(plain.getPath()));
        media.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(created));
        media.setUserCode(userCode);
        ArrayList<Media> list = new ArrayList<Media>();
        list.add(media);
        AidrDatabaseHelper.replaceMediaUploads(app(), list);
        return media;
    }

    static Date daysAgo(int days) {
        return new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
    }

    /** isupload of the recording's row, or null when the row is gone. */
    static String state(Media media) {
        ArrayList<Media> rows = AidrDatabaseHelper.queryMediaUploads(app(),
                "where attach_id = '" + media.getAttachId() + "'");
        return rows.isEmpty() ? null : rows.get(0).getIsUpload();
    }

    static NewFileManageActivity openFileManager(Intent intent) {
        NewFileManageActivity activity = Robolectric.buildActivity(NewFileManageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static Intent fileManagerIntent(int tag) {
        Intent intent = new Intent(app(), NewFileManageActivity.class);
        if (tag != 0) {
            intent.putExtra("tag", tag);
        }
        return intent;
    }

    static MyListView list(NewFileManageActivity activity) {
        idle();
        return activity.findViewById(R.id.list_view);
    }

    /** The shown row of a recording, found by its application number and attach id. */
    static View row(NewFileManageActivity activity, Media media) {
        MyListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Media && media.getAttachId().equals(((Media) item).getAttachId())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void click(NewFileManageActivity activity, Media media, int viewId) {
        View row = row(activity, media);
        assertNotNull("row of " + media.getAttachId() + " shown", row);
        row.findViewById(viewId).performClick();
        idle();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Confirms "确认上传" on the recording's upload icon and waits until the app starts the upload service. */
    static Intent startUpload(NewFileManageActivity activity, Media media) {
        click(activity, media, R.id.iv_upload);
        AlertDialog dialog = latestAlert();
        confirm(dialog);
        return waitForStartedService();
    }

    static Intent waitForStartedService() {
        final Intent[] started = new Intent[1];
        waitFor("UploadService started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app()).getNextStartedService();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The upload service, created once and handed each start command as the system would. */
    static final class Service {
        private final UploadService service = Robolectric.buildService(UploadService.class).create().get();
        private int startId;

        void deliver(Intent intent) {
            if (!UploadService.class.getName().equals(intent.getComponent().getClassName())) {
                fail("not an upload service intent: " + intent);
            }
            service.onStartCommand(intent, 0, ++startId);
        }

        void deliverNext() {
            deliver(waitForStartedService());
        }
    }

    /**
     * The gateway's operations answer one request at a time; holding that lock holds back the STS
     * call an upload makes before its first OSS request, so a pause can be given before any part.
     */
    static Object gatewayOperations() throws Exception {
        Field field = LocalGateway.start().getClass().getDeclaredField("operations");
        field.setAccessible(true);
        return field.get(LocalGateway.start());
    }

    /** The one stored multipart upload id ("uploadid" preferences), or null. */
    static String storedUploadId() {
        for (Object value : PrefsUtils.getUploadIdPrefs(app()).getAll().values()) {
            return (String) value;
        }
        return null;
    }

    /** Whether the OSS endpoint still has the multipart upload open (ListParts answers). */
    static boolean uploadOpenAtGateway(String objectKey, String uploadId) throws Exception {
        OSSClient oss = new OSSClient(app(), PrefsUtils.getBdPushPrefs(app()).getString("endpoint", ""),
                new StsCredentialProvider("", app()), new ClientConfiguration());
        try {
            oss.listParts(new ListPartsRequest(PrefsUtils.getBdPushPrefs(app()).getString("bucketName", ""),
                    objectKey, uploadId));
            return true;
        } catch (ServiceException e) {
            if ("NoSuchUpload".equals(e.getErrorCode())) {
                return false;
            }
            throw e;
        }
    }

    /** Waits until no upload thread (AsyncUploadRunnable) is running, e.g. after a pause. */
    static void waitForUploadThreadsToEnd() {
        waitFor("upload threads ended", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().endsWith(".oss.AsyncUploadRunnable")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
    }

    static int rowCount(NewFileManageActivity activity) {
        return list(activity).getAdapter().getCount();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}

/*
 * Exercises the file manager screen against recordings written straight into the media_upload
 * table, with the local gateway running and a user signed in before each test. Tests open the
 * screen either directly from an intent or through the Pactera Cordova plugin's fileManage and
 * fileManageNew actions. They then switch tabs, click row icons and confirm the alert that
 * follows, and check the row's isupload value, the files on disk, the stored upload ids and the
 * rows shown. As the first test shows, isupload decides the tab: 0 and 10 on the default
 * not-uploaded tab, 4 on the uploading tab, 2 on the uploaded tab.
 */
package com.telvavo.adouble.aidr.ui;

import static com.telvavo.adouble.aidr.ui.FileManagerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.cordova.Pactera;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/** The file manager's lists and its local jobs: delete, retract, delete uploaded, clear upload ids. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signedIn() throws Exception {
        // Statics must be cleared before signing in, or the cached preferences, database helper
        // and session of an earlier test's application would be reused.
        resetStatics();
        signIn();
    }

    /**
     * Builds a TabActivity host, initializes the plugin on it, runs the action with no arguments
     * and returns the activity the plugin started. The assertion makes sure it is the file
     * manager, and the returned intent, extras included, is what the test opens.
     */
    private static Intent fromPactera(String action) throws Exception {
        TabActivity host = Robolectric.buildActivity(TabActivity.class).setup().get();
        Pactera plugin = new Pactera();
        plugin.privateInitialize("Pactera", new CordovaInterfaceImpl(host), null, new CordovaPreferences());
        plugin.execute(action, new JSONArray(), new CallbackContext("Pactera1", null));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NewFileManageActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void fileManageListsTheUsersRecordingsByUploadState() throws Exception {
        File dir = folder.getRoot();
        Media pending = saveRecording(dir, "2001", "AP20240001", "0", new Date(), 2048);
        Media reportFailed = saveRecording(dir, "2002", "AP20240002", "10", new Date(), 2048);
        Media paused = saveRecording(dir, "2001", "AP20240001", "4", new Date(), 2048);
        Media uploaded = saveRecording(dir, "2002", "AP20240002", "2", new Date(), 2048);
        // This row belongs to another user code and must stay out of every tab of the signed-in
        // user.
        saveRecording(dir, "2003", "AP20240003", "0", new Date(), 2048, "agent03");

        NewFileManageActivity activity = openFileManager(fromPactera("fileManage"));
        // Of the five saved rows, only the user's state 0 and state 10 rows are listed by default,
        // which makes 2.
        assertEquals(2, rowCount(activity));
        assertNotNull(row(activity, pending));
        assertNotNull(row(activity, reportFailed));

        // The uploading tab lists only the paused row in state 4.
        activity.uploadingTabButton.performClick();
        assertEquals(1, rowCount(activity));
        assertNotNull(row(activity, paused));

        activity.uploadedTabButton.performClick();
        assertEquals(1, rowCount(activity));
        assertNotNull(row(activity, uploaded));
    }

    @Test
    public void aSoundClipWithoutApplicantIsListed() throws Exception {
        // The row a saved sound clip leaves (SoundRecordingSaveClickListener): no applicant fields.
        Media clip = new Media();
        clip.setAttachId("clip-1");
        clip.setTaskId("2001");
        clip.setTemppath(new File(folder.getRoot(), "clip-1.amr").getPath());
        clip.setPath(new File(folder.getRoot(), "clip-1_upload.amr").getPath());
        clip.setOperator("");
        clip.setIsUpload("0");
        clip.setSaleStep("录音");
        clip.setCreateTime("2024-05-06 10:00:00");
        clip.setType("0");
        clip.setScratchFile("");
        clip.setFileSize("0B");
        clip.setValidFlag("1");
        clip.setUserCode(USER);
        AidrDatabaseHelper.replaceMediaUploads(app(), new ArrayList<Media>(Collections.singletonList(clip)));

        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));
        // A clip has no applicant name, so the label shows just its prefix; the row is found by
        // attach id, not by an application number.
        assertEquals("投保人:", ((TextView) row(activity, clip).findViewById(R.id.tv_applicantName)).getText().toString());
    }

    @Test
    public void deleteIsRefusedBeforeTwentyDaysAndRemovesAnOlderRecording() throws Exception {
        // Nineteen and twenty-one days fall on either side of the twenty-day limit.
        Media fresh = saveRecording(folder.getRoot(), "2001", "AP20240001", "0", daysAgo(19), 2048);
        Media old = saveRecording(folder.getRoot(), "2002", "AP20240002", "0", daysAgo(21), 2048);
        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));

        click(activity, fresh, R.id.iv_delete_small);
        // A refusal is only a toast: no dialog opens, and the row and the plain file stay.
        assertEquals("视频创建时间不足20天,无法删除", ShadowToast.getTextOfLatestToast());
        assertEquals("0", state(fresh));
        assertTrue(new File(fresh.getTemppath()).exists());

        click(activity, old, R.id.iv_delete_small);
        AlertDialog dialog = latestAlert();
        assertEquals("请确认是否要删除未上传文件", messageOf(dialog));
        // Confirming deletes the row (state turns null) and the plain recording, so the list drops
        // from 2 rows to 1.
        confirm(dialog);
        assertNull(state(old));
        assertFalse(new File(old.getTemppath()).exists());
        assertEquals(1, rowCount(activity));
        assertNull(row(activity, old));
    }

    @Test
    public void retractOnTheNewFileManagerClearsUploadIdsAndReturnsTheVideoToPending() throws Exception {
        // On the uploaded tab of the screen opened by fileManageNew the upload icon retracts;
        // opened directly it deletes instead, as the next test shows.
        Media uploaded = saveRecording(folder.getRoot(), "2001", "AP20240001", "2", new Date(), 2048);
        // An upload id unrelated to this recording, which retracting still clears, since every
        // stored id is expected to be gone.
        PrefsUtils.getUploadIdPrefs(app()).edit().putString("some upload", "5F3A").commit();
        NewFileManageActivity activity = openFileManager(fromPactera("fileManageNew"));

        activity.uploadedTabButton.performClick();
        click(activity, uploaded, R.id.iv_upload);
        AlertDialog dialog = latestAlert();
        assertEquals("请确认是否要追回文件", messageOf(dialog));
        confirm(dialog);

        assertEquals("0", state(uploaded));
        assertTrue(PrefsUtils.getUploadIdPrefs(app()).getAll().isEmpty());
        // After retracting, the screen switches to the not-uploaded tab, where the row is shown
        // again in state 0.
        assertEquals(activity.unuploadTag, activity.currentTag);
        assertNotNull(row(activity, uploaded));
        // Retracting changes only the row's state and keeps the local recording.
        assertTrue("recording kept", new File(uploaded.getTemppath()).exists());
    }

    @Test
    public void deleteOnTheUploadedTabRemovesTheFileAndItsRow() throws Exception {
        Media uploaded = saveRecording(folder.getRoot(), "2001", "AP20240001", "2", new Date(), 2048);
        NewFileManageActivity activity = openFileManager(fileManagerIntent(0));

        activity.uploadedTabButton.performClick();
        click(activity, uploaded, R.id.iv_upload);
        AlertDialog dialog = latestAlert();
        assertEquals("请确认是否要删除文件", messageOf(dialog));
        confirm(dialog);

        assertNull(state(uploaded));
        assertFalse(new File(uploaded.getTemppath()).exists());
        // The only row was deleted, so the uploaded tab is now empty.
        assertEquals(0, rowCount(activity));
    }

    @Test
    public void supplementButtonOfTheNewFileManagerClearsStoredUploadIds() throws Exception {
        Media pending = saveRecording(folder.getRoot(), "2001", "AP20240001", "0", new Date(), 2048);
        PrefsUtils.getUploadIdPrefs(app()).edit().putString("some upload", "5F3A").commit();

        NewFileManageActivity plain = openFileManager(fileManagerIntent(0));
        // The supplement button is hidden on the screen opened directly, and is used below on the
        // one opened by fileManageNew.
        assertEquals(View.GONE, row(plain, pending).findViewById(R.id.tv_supplement).getVisibility());

        NewFileManageActivity activity = openFileManager(fromPactera("fileManageNew"));
        click(activity, pending, R.id.tv_supplement);
        AlertDialog dialog = latestAlert();
        assertEquals("请确认是否要删除uploadid", messageOf(dialog));
        confirm(dialog);
        assertTrue(PrefsUtils.getUploadIdPrefs(app()).getAll().isEmpty());
        // Clearing upload ids leaves the recording's state untouched.
        assertEquals("0", state(pending));
    }
}

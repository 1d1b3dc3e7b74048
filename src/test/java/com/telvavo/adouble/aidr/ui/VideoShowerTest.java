/*
 * Stores one pending video row, opens the file manager, taps that row and follows the started
 * intent into the video viewer. The viewer must play the row's upload copy full screen and finish
 * when its collapse button is pressed. Every screen here is opened inside the ReviewScreens
 * session begun before each test and ended after it.
 */
package com.telvavo.adouble.aidr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.ListView;

import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.ReviewScreens;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.FullScreenVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoShowerTest {

    /**
     * Starts the local gateway once for the class, before any screen opens.
     */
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
        ReviewScreens.end();
    }

    @Test
    public void pendingVideoTappedInTheFileManagerPlaysFullScreenUntilClosed() {
        Media media = new Media();
        media.setAttachId("V1");
        media.setTaskId("2001");
        media.setOldtaskId("1001");
        media.setApplicantId("TEST-APPLICANT-0001");
        media.setApplicantNum("AP20240001");
        media.setApplicantName("测试投保人甲");
        media.setApplicantAge("45");
        media.setPath(MyApplication.storagePath + "2001/V1.mp4");
        // The viewer must play this temp path, not the path set above.
        media.setTemppath(MyApplication.storagePath + "2001/V1_upload.mp4");
        // The row is stored with isUpload "0", the pending state this test covers.
        media.setIsUpload("0");
        media.setType("2");
        media.setValidFlag("1");
        media.setCreateTime("2099-01-01 10:00:00");
        media.setTimeSpan("00:20");
        media.setUserCode("agent04");
        ArrayList<Media> rows = new ArrayList<Media>();
        rows.add(media);
        // Written before the file manager opens, so its list can include the row.
        AidrDatabaseHelper.replaceMediaUploads(RuntimeEnvironment.getApplication(), rows);

        NewFileManageActivity files = ReviewScreens.open(NewFileManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFileManageActivity.class));
        // Runs the queued main-looper work so the list is filled before it is searched.
        ShadowLooper.idleMainLooper();
        ListView list = files.findViewById(R.id.list_view);
        // The row is found by attach id, since other rows may already be in the list.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("V1".equals(((Media) list.getAdapter().getItem(i)).getAttachId())) row = i;
        }
        // Clicks by position with no view, passing the position as the id as well.
        list.performItemClick(null, row, row);

        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(VideoShowerActivity.class.getName(), open.getComponent().getClassName());
        VideoShowerActivity viewer = ReviewScreens.open(VideoShowerActivity.class, open);
        FullScreenVideoView video = viewer.findViewById(R.id.activity_videoshower);
        ShadowVideoView player = shadowOf(video);
        // The viewer must have been given the upload copy, not the original path.
        assertEquals(MyApplication.storagePath + "2001/V1_upload.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // FLAG_FULLSCREEN must be among the window's flags, tested with a bitwise and.
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        viewer.findViewById(R.id.backCollapseImageView).performClick();
        assertTrue(viewer.isFinishing());
    }
}

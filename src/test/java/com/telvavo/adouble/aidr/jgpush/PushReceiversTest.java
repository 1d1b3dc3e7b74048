/*
 * Drives the app's push receivers with Robolectric broadcasts and checks what each push action
 * leaves behind: a stored registration id, a relaunch of the welcome screen that carries the push
 * extras, or nothing at all. Each test starts from a fresh application with the record of started
 * screens cleared, and every broadcast is followed by idling the main looper, so the receivers
 * have run before the assertions read preferences or the next started screen.
 */
package com.telvavo.adouble.aidr.jgpush;

import static com.telvavo.adouble.aidr.ShellTestSupport.forgetStarted;
import static com.telvavo.adouble.aidr.ShellTestSupport.freshApp;
import static com.telvavo.adouble.aidr.ShellTestSupport.idle;
import static com.telvavo.adouble.aidr.ShellTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.ui.WelcomeActivity;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 7, push: what the push client hands the app arrives at the receivers the manifest names,
 * and each is handled as they mean.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    /**
     * Relaunches must carry both flags; masking the real flags with this value ignores any extra
     * flags, while an intent with only NEW_TASK would still fail the check.
     */
    private static final int FRONT = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    private Application app;

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Before
    public void setUp() {
        app = freshApp();
        // Clears screens started earlier, so the null checks below see only what this test's
        // broadcasts start.
        forgetStarted();
    }

    @Test
    public void aRegistrationIdIsKeptAndAMessageBringsTheAppForward() {
        send(push("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-77"));
        // The empty default means a receiver that never wrote the id fails this equality instead
        // of passing on null.
        assertEquals("reg-77", PrefsUtils.getAppInfoPrefs(app).getString("RegistrationId", ""));
        // A registration only stores the id and must not bring any screen forward.
        assertNull(nextScreen());

        send(push("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "新任务已分配")
                .putExtra("cn.jpush.android.EXTRA", "{\"taskId\":\"T1\"}"));
        Intent front = nextScreen();
        assertEquals(WelcomeActivity.class.getName(), front.getComponent().getClassName());
        assertEquals(FRONT, front.getFlags() & FRONT);
        assertEquals("新任务已分配", front.getStringExtra("cn.jpush.android.MESSAGE"));
        assertEquals("{\"taskId\":\"T1\"}", front.getStringExtra("cn.jpush.android.EXTRA"));

        send(push("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.ALERT", "请上传"));
        front = nextScreen();
        assertEquals(WelcomeActivity.class.getName(), front.getComponent().getClassName());
        assertEquals("请上传", front.getStringExtra("cn.jpush.android.ALERT"));

        // A change of the connection is only noted.
        send(push("cn.jpush.android.intent.CONNECTION").putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        assertNull(nextScreen());
    }

    @Test
    public void theMessageReceiverOpensTheAppOnlyForATappedNotification() {
        send(push("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("message_type", 1)
                .putExtra("cn.jpush.android.MESSAGE", "m").putExtra("cn.jpush.android.TITLE", "t"));
        assertNull(nextScreen());

        // Type 2 stands for a tapped notification and opens the app, while type 1 with a message
        // and title leaves the app where it is.
        send(push("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("message_type", 2));
        Intent front = nextScreen();
        assertEquals(WelcomeActivity.class.getName(), front.getComponent().getClassName());
        assertEquals(FRONT, front.getFlags() & FRONT);
    }

    @Test
    public void thePushClientsServiceIsTheAppsPushService() {
        // Resolving by action within the app's own package checks the manifest declaration, not a
        // running service.
        ResolveInfo service = app.getPackageManager().resolveService(
                new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0);
        assertNotNull(service);
        assertEquals(PushService.class.getName(), service.serviceInfo.name);
    }

    private Intent push(String action) {
        // Setting the category and the package to the app's package confines the broadcast to this
        // app's receivers whose filters carry that category.
        return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
    }

    private void send(Intent intent) {
        // sendBroadcast only queues delivery, and idling the looper runs the receivers before the
        // caller asserts.
        app.sendBroadcast(intent);
        idle();
    }
}

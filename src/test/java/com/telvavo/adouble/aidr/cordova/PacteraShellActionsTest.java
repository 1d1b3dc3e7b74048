package com.telvavo.adouble.aidr.cordova;

import static com.telvavo.adouble.aidr.ShellTestSupport.forgetStarted;
import static com.telvavo.adouble.aidr.ShellTestSupport.freshApp;
import static com.telvavo.adouble.aidr.ShellTestSupport.idle;
import static com.telvavo.adouble.aidr.ShellTestSupport.lastToast;
import static com.telvavo.adouble.aidr.ShellTestSupport.nextScreen;
import static com.telvavo.adouble.aidr.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.ShellTestSupport.Answers;
import com.telvavo.adouble.aidr.ui.LoginActivity;
import com.telvavo.adouble.aidr.ui.TabActivity;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Issue 7, Pactera's other actions: the settings, cache, logout and device-info actions that the
 * tab pages call, each answering its page once with what it means.
 */
@RunWith(RobolectricTestRunner.class)
public class PacteraShellActionsTest {
    /**
     * These fields are rebuilt by tabsOpen before every test.
     */
    private Application app;
    private TabActivity host;
    private Pactera pactera;

    /**
     * Runs once before the first test, so actions that reach the gateway find it running.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Before
    public void tabsOpen() {
        // freshApp clears the prefs, the shared cache and the session uuid that earlier tests of
        // the JVM may have left.
        app = freshApp();
        PrefsUtils.getAppInfoPrefs(app).edit().putString("userCode", "agent04")
                .putString("password", "Agent04pass").putString("passwordBtn", "1").commit();
        // The device as Android reports it: battery, microphone allowed, camera not.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The sticky broadcast above, 80 of 100, is what the device-info action reads back as a
        // battery of 0.8. Granting the microphone and denying the camera give "true" and "false".
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // The plugin is read from TabActivity's static web view, so it must be read after this
        // screen is set up.
        host = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
        pactera = (Pactera) TabActivity.cordovaWebView.getPluginManager().getPlugin("Pactera");
        // Forgets the screens started so far, including the tab screen's own permission requests,
        // so nextScreen() sees only what the test triggers.
        forgetStarted();
    }

    /**
     * Stores what the pages would have saved, then reads every getH5Data item back with exactly
     * one OK answer each.
     */
    @Test
    public void eachSettingsAndDeviceActionAnswersItsPageOnce() throws Exception {
        // What the pages saved before (my_page.html, recording.html, index.html).
        MyApplication.token = "login-token-1";
        Pactera.attachId = "att-9";
        call("saveH5Data", "{name:'playAudio', values:'{\"playAudio\":\"M\"}'}");
        call("saveH5Data", "{name:'playSet', values:'{\"playSet\":\"P\"}'}");
        call("saveH5Data", "{name:'recordMessage', values:'录音已保存'}");
        call("saveH5Data", "{name:'taskId', values:'{\"taskIdNext\":\"T-77\"}'}");
        // setSystemPara answers nothing. Its effect shows only in the SYSTEM_PARA read below.
        assertEquals(0, call("setSystemPara", "{name:'remind', value:'0'}").count());

        // remind comes back as just set. remind_shock and net_loading come back as "1" and "0"
        // with nothing set since the prefs were cleared.
        JSONObject para = answer("getH5Data", "{name:'SYSTEM_PARA'}");
        assertEquals("0", para.getString("remind"));
        assertEquals("1", para.getString("remind_shock"));
        assertEquals("0", para.getString("net_loading"));

        JSONObject info = answer("getH5Data", "{name:'SYSTEM_INFO'}");
        assertEquals("android", info.getString("device_type"));
        assertEquals("VER:1.00.03", info.getString("version"));
        assertEquals("login-token-1", info.getString("uuid"));
        assertEquals(pactera.getBuildDeviceId(), info.getString("device_id"));
        // The sizes are only checked for being non-empty, since they depend on the device.
        for (String key : new String[]{"cache_size", "app_size", "app_percentage", "phone_size", "remain_size"}) {
            assertFalse(key, info.getString(key).isEmpty());
        }

        JSONObject psd = answer("getH5Data", "{name:'dataPsd'}");
        assertEquals("agent04", psd.getString("userCode"));
        assertEquals("Agent04pass", psd.getString("password"));
        assertEquals("1", psd.getString("passwordBtn"));

        assertEquals("att-9", answer("getH5Data", "{name:'attchId'}").getString("attchId"));

        JSONObject record = answer("getH5Data", "{name:'recordMessage'}");
        assertEquals("att-9", record.getString("attchId"));
        assertEquals("录音已保存", record.getString("recordingMessage"));

        JSONObject voice = answer("getH5Data", "{name:'getVoice'}");
        assertEquals("M", voice.getString("playAudio"));
        assertEquals("P", voice.getString("playSet"));

        JSONObject root = answer("getH5Data", "{name:'goToGetRoot'}");
        assertEquals("true", root.getString("audio"));
        assertEquals("false", root.getString("camera"));
        assertEquals(0.8f, root.getFloatValue("battery"), 0.001f);
        assertTrue(root.getLongValue("freeSize") >= 0);

        assertEquals(Environment.getExternalStorageDirectory() + "/Ask/temp.jpg",
                answer("getH5Data", "{name:'goToGetPhotoUrl'}").getString("head"));

        // The taskIdNext saved earlier comes back under the key taskId.
        assertEquals("T-77", answer("getH5Data", "{name:'intentToQuality', values:''}").getString("taskId"));
    }

    /**
     * Device info must still format app_size in a locale that writes decimals with a comma, before
     * any recording folder exists.
     */
    @Test
    public void deviceInfoInACommaLocaleBeforeAnyRecordingLeavesTheStorageFolderToBeMade() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertFalse(answer("getH5Data", "{name:'SYSTEM_INFO'}").getString("app_size").isEmpty());
        } finally {
            // Restores the default locale even when the check fails, so later tests keep their
            // number format.
            Locale.setDefault(before);
        }
        // Then checks that a task folder can still be made under storagePath.
        File taskFolder = new File(MyApplication.storagePath, "2001");
        taskFolder.mkdirs();
        assertTrue("task folder made", taskFolder.isDirectory());
    }

    @Test
    public void clearingTheCacheEmptiesItThenAnswersOnce() throws Exception {
        File cached = new File(app.getCacheDir(), "page/old.bin");
        cached.getParentFile().mkdirs();
        // 4096 bytes is what the toast later reports: 4096 / 1024 = 4.00KB.
        Files.write(cached.toPath(), new byte[4096]);

        final Answers answers = new Answers();
        // The answer comes later, so this Answers object is kept while another action runs.
        pactera.execute("clearCacheData", args("{}"), answers);
        // The page asks for its settings while the cache is being cleared: each call gets its own answer.
        assertEquals("1", answer("getH5Data", "{name:'SYSTEM_PARA'}").getString("remind"));
        waitFor("the cache to be cleared", () -> answers.count() > 0);
        // Gives the clearing work a moment after its answer, then runs the looper again so the
        // toast posted then is shown before being read.
        Thread.sleep(200);
        idle();

        assertFalse(cached.exists());
        // only() also proves the clearing answered exactly once.
        assertEquals("0.0Byte", answers.only().getString("cache_size"));
        assertEquals("已清除缓存 4.00KB", lastToast());
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginPage() throws Exception {
        MyApplication.getCache().put("userInfo", "{}");

        // Logout answers nothing, so the check is on its effects: an empty cache and the login
        // screen.
        assertEquals(0, call("exit_login", "{}").count());

        assertTrue(MyApplication.getCache().isEmpty());
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask checks that both flags are set, whatever other flags the intent carries.
        assertEquals(cleared, login.getFlags() & cleared);
    }

    /**
     * One page action leaves for the tabs, and another closes the screen without starting
     * anything.
     */
    @Test
    public void aPageLeavesForTheTabsOrBackToWhereItCameFrom() throws Exception {
        // QualityInspectionResults.html: 返回首页.
        assertEquals(0, call("goToTabActivity", "{}").count());
        // A new tab screen is started and the current one is finished.
        assertEquals(TabActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(host.isFinishing());

        // inReview.html: 返回 closes the screen and starts nothing.
        TabActivity other = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
        forgetStarted();
        // The new TabActivity replaces the static web view, so its own plugin instance is fetched.
        Pactera otherPactera = (Pactera) TabActivity.cordovaWebView.getPluginManager().getPlugin("Pactera");
        Answers back = new Answers();
        otherPactera.execute("getH5Data", args("{name:'goToReview'}"), back);
        assertTrue(other.isFinishing());
        // goToReview finishes the screen without answering the page and without starting any
        // screen.
        assertEquals(0, back.count());
        assertNull(nextScreen());
    }

    /**
     * Uses a new Answers per call so answers of different actions never mix. Idling delivers those
     * posted to the main looper.
     */
    private Answers call(String action, String args) throws Exception {
        Answers answers = new Answers();
        pactera.execute(action, args(args), answers);
        idle();
        return answers;
    }

    /**
     * Fails unless exactly one OK answer came, and gives it as a fastjson object.
     */
    private JSONObject answer(String action, String args) throws Exception {
        return call(action, args).only();
    }

    private static JSONArray args(String json) throws Exception {
        // Actions take their arguments as an array with one object. org.json's lenient parser
        // accepts the single quotes and unquoted keys of the short strings used here.
        return new JSONArray().put(new org.json.JSONObject(json));
    }
}

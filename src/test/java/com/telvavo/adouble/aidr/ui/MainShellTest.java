/*
 * Robolectric tests for TabActivity's three tab fragments and its back and exit dialog, for
 * NewHaveTitleCordovaWebView opened from a page through goToH5, for the Pactera plugin receiving
 * permission and activity results, and for device and push registration at a local gateway.
 * ShellTestSupport helpers give a fresh app, run the main looper until idle, drop screens already
 * started, wait on a condition and read the requests the gateway has recorded. Before every test
 * the prefs hold userCode "agent04", so the tabs open for a signed-in user unless a test removes
 * it. Plugin calls take a single JSON object built by args and answer through an Answers
 * collector.
 */
package com.telvavo.adouble.aidr.ui;

import static com.telvavo.adouble.aidr.ShellTestSupport.forgetStarted;
import static com.telvavo.adouble.aidr.ShellTestSupport.freshApp;
import static com.telvavo.adouble.aidr.ShellTestSupport.idle;
import static com.telvavo.adouble.aidr.ShellTestSupport.nextScreen;
import static com.telvavo.adouble.aidr.ShellTestSupport.records;
import static com.telvavo.adouble.aidr.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.ShellTestSupport.Answers;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.cordova.Pactera;
import com.telvavo.adouble.aidr.google.zxing.activity.CaptureActivity;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Issue 7: the three-tab main screen and its back/exit, the titled web screen that pages open,
 * and device and push registration when the tabs open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private Application app;

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Before
    public void signedInUser() {
        // freshApp gives a reset application; the user code is then written so the tabs open as
        // signed in.
        app = freshApp();
        PrefsUtils.getAppInfoPrefs(app).edit().putString("userCode", "agent04").commit();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void theTabsOpenTheirPagesAndSwitch() {
        // The controller is kept so a new intent can be delivered to the same activity later.
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class,
                new Intent(app, TabActivity.class)).setup();
        TabActivity tab = controller.get();
        // Idling after setup lets the fragment transactions and page loads run before visibility
        // and URLs are checked.
        idle();
        // The fragments map is keyed "home", "massage" and "mine", spelled as the activity spells
        // them.
        Fragment home = tab.fragments.get("home");
        assertTrue(home.isVisible());
        assertEquals(page("index.html"), loadedUrl(home));

        tab.findViewById(R.id.massageRadioButton).performClick();
        idle();
        Fragment message = tab.fragments.get("massage");
        assertTrue(message.isVisible());
        assertFalse(home.isVisible());
        assertEquals(page("Message_center.html"), loadedUrl(message));

        tab.findViewById(R.id.mineRadioButton).performClick();
        idle();
        Fragment mine = tab.fragments.get("mine");
        assertTrue(mine.isVisible());
        assertFalse(message.isVisible());
        assertEquals(page("my_page.html"), loadedUrl(mine));

        // Home comes back as it was; the message page is built anew each time.
        tab.findViewById(R.id.homeRadioButton).performClick();
        idle();
        assertSame(home, tab.fragments.get("home"));
        assertTrue(home.isVisible());
        assertFalse(mine.isVisible());
        tab.findViewById(R.id.massageRadioButton).performClick();
        idle();
        // A different, visible instance now sits under "massage", and the earlier one has been
        // removed from the activity.
        assertTrue(tab.fragments.get("massage") != message && tab.fragments.get("massage").isVisible());
        assertFalse(message.isAdded());

        // Another screen sending the user to "mine" (flag "1") switches the open tabs there.
        controller.newIntent(new Intent(app, TabActivity.class).putExtra("flag", "1"));
        // The new intent is handled on the main looper, so the test idles before checking which
        // tab shows.
        idle();
        assertTrue(mine.isVisible());
        assertFalse(home.isVisible());
    }

    @Test
    public void theTabsOpenOnMineWhenAskedTo() {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class,
                new Intent(app, TabActivity.class).putExtra("flag", "1")).setup().get();
        idle();
        assertTrue(tab.fragments.get("mine").isVisible());
        // Opening straight on "mine" never builds the home fragment.
        assertNull(tab.fragments.get("home"));
    }

    @Test
    public void backStepsThroughThePageThenAsksBeforeExiting() {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
        WebView homePage = webView(tab.fragments.get("home"));

        // While the page can go back, back steps it back once and no exit dialog is shown.
        shadowOf(homePage).setCanGoBack(true);
        pressBack(tab);
        assertEquals(1, shadowOf(homePage).getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());

        // With no page history left, back shows the exit dialog instead.
        shadowOf(homePage).setCanGoBack(false);
        pressBack(tab);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定退出系统？", ((TextView) exit.findViewById(R.id.message_view)).getText().toString());
        Button cancel = exit.findViewById(R.id.btn_left);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(exit.isShowing());
        assertFalse(tab.isFinishing());

        // Cancelling the dialog without a button leaves the screen open as well.
        pressBack(tab);
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.cancel();
        assertFalse(exit.isShowing());
        assertFalse(tab.isFinishing());

        // Only the confirm button on the right finishes the activity.
        pressBack(tab);
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        Button confirm = exit.findViewById(R.id.btn_right);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        assertFalse(exit.isShowing());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void permissionAndActivityResultsReachThePluginThatAsked() throws Exception {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
        // Screens started during setup are dropped, so the queue holds only what the plugin
        // starts.
        forgetStarted();
        // The tab screen exposes its Cordova web view as a static field, and the plugin is looked
        // up from it.
        Pactera pactera = plugin(TabActivity.cordovaWebView);
        Answers scan = new Answers();
        // The camera is denied first, so the plugin has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        pactera.execute("goToQRCode", new JSONArray(), scan);
        assertEquals(Manifest.permission.CAMERA, shadowOf(tab).getLastRequestedPermission().requestedPermissions[0]);
        // The request code is read back from the request instead of assumed, and the same code is
        // passed with the grant.
        int requestCode = shadowOf(tab).getLastRequestedPermission().requestCode;

        // The user allows the camera: the plugin goes on to the scanner, for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tab.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scanner = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());

        shadowOf(tab).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("qr_scan_result", "TASK-0042"));
        // The scan's answer carries code "00" and the scanned text as result.
        JSONObject answer = scan.only();
        assertEquals("00", answer.getString("code"));
        assertEquals("TASK-0042", answer.getString("result"));
    }

    @Test
    public void aPageOpensTheTitledScreenWhoseMenuRunsPageFunctions() throws Exception {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
        forgetStarted();
        Answers opened = new Answers();

        // index.html: a task opens its details.
        plugin(TabActivity.cordovaWebView).execute("goToH5", args("{openCode:'2', title:'任务详情',"
                + " url:'pactera_other/task_info.html', urlType:'01', moduleCode:'', menuArray:["
                + "{name:'提交', iconUrl:'', funcation:'sys_submit', params:'{\"taskId\":\"T1\"}'},"
                + "{name:'刷新', iconUrl:'', funcation:'reloadTask', params:'p1'}]}"), opened);
        // The page's call is answered at once with a success message, and the titled screen is
        // started with an intent carrying the page's arguments.
        assertEquals("跳转成功", opened.only().getString("message"));
        Intent intent = nextScreen();
        assertEquals(NewHaveTitleCordovaWebView.class.getName(), intent.getComponent().getClassName());

        // The started intent is built into the real screen, so it reads the title, URL and menu
        // the page passed.
        NewHaveTitleCordovaWebView titled = Robolectric.buildActivity(NewHaveTitleCordovaWebView.class, intent).setup().get();
        idle();
        assertEquals("任务详情", ((TextView) titled.findViewById(R.id.title_text)).getText().toString());
        WebView page = titled.findViewById(R.id.title_web_view);
        // urlType "01" makes the URL a local file under contentDirectory, as page() builds it.
        assertEquals(page("task_info.html"), shadowOf(page).getLastLoadedUrl());

        // The menu opens under its title-bar entry; an entry calls its page function.
        titled.findViewById(R.id.title_menu_text).performClick();
        assertTrue(titled.menuPopup.isShowing());
        ListView menu = titled.menuListView;
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("刷新", ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.img_name)).getText().toString());
        // Position 1 is the second entry, so its function reloadTask is called with its params
        // quoted as a string.
        menu.performItemClick(null, 1, 0);
        idle();
        assertEquals("javascript:reloadTask('p1');", shadowOf(page).getLastLoadedUrl());

        // The page then sets its own title and menu, and asks to go back.
        Pactera own = plugin(appView(titled));
        Answers set = new Answers();
        own.execute("setMenu", args("{title:'任务详情 AP-1', menuArray:[{name:'上传', iconUrl:'', funcation:'upload', params:'x'},"
                + "{name:'删除', iconUrl:'', funcation:'remove', params:'y'}]}"), set);
        idle();
        assertEquals("设置成功", set.only().getString("message"));
        assertEquals("任务详情 AP-1", ((TextView) titled.findViewById(R.id.title_text)).getText().toString());
        // setMenu replaces the entries in the same list, so position 1 now calls remove with 'y'.
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 0);
        idle();
        assertEquals("javascript:remove('y');", shadowOf(page).getLastLoadedUrl());

        Answers back = new Answers();
        // backToLogin finishes the titled screen and sends no answer to the callback.
        own.execute("backToLogin", args("{}"), back);
        assertTrue(titled.isFinishing());
        assertEquals(0, back.count());
    }

    @Test
    public void theTitledScreensBackStepsThroughThePageThenCloses() {
        // The json extra carries the same fields that goToH5 passes from a page.
        Intent intent = new Intent(app, NewHaveTitleCordovaWebView.class).putExtra("json",
                "{\"title\":\"T\",\"url\":\"pactera_other/task_info.html\",\"urlType\":\"01\",\"menuArray\":[]}");
        NewHaveTitleCordovaWebView titled = Robolectric.buildActivity(NewHaveTitleCordovaWebView.class, intent).setup().get();
        idle();
        WebView page = titled.findViewById(R.id.title_web_view);
        shadowOf(page).setCanGoBack(true);
        // The title bar's back button behaves like back: it steps the page back while it can, then
        // finishes the screen.
        titled.findViewById(R.id.title_back_button).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(titled.isFinishing());
        shadowOf(page).setCanGoBack(false);
        titled.findViewById(R.id.title_back_button).performClick();
        assertTrue(titled.isFinishing());
    }

    @Test
    public void aTitledScreenWithoutAPageClosesOnBack() {
        // urlType "02" with an outside URL, and the test never idles, so back closes the screen
        // straight away.
        Intent intent = new Intent(app, NewHaveTitleCordovaWebView.class).putExtra("json",
                "{\"title\":\"T\",\"url\":\"https://example.com/\",\"urlType\":\"02\",\"menuArray\":[]}");
        NewHaveTitleCordovaWebView titled = Robolectric.buildActivity(NewHaveTitleCordovaWebView.class, intent).setup().get();
        titled.onBackPressed();
        assertTrue(titled.isFinishing());
        // A click after the screen is finishing is run with no assertion, so the test passes as
        // long as it does not throw.
        titled.findViewById(R.id.title_back_button).performClick();
    }

    @Test
    public void openingTheTabsRegistersTheDeviceAndThePushIdAtTheGateway() throws Exception {
        // Counts are taken first because the gateway keeps records across the class's tests; only
        // records added after this point are looked at.
        final int devices = records("addPushInfo").size();
        final int pushUsers = records("jpushUserInfo").size();
        // The push client hands the app its registration id.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1a2b3c"));
        // Idling delivers the broadcast to the app before the tabs open, so the registration id is
        // already known.
        idle();

        // Opening the tabs is what sends both registrations.
        Robolectric.buildActivity(TabActivity.class).setup();

        // Both requests are sent asynchronously, so the test polls until each record list has
        // grown.
        waitFor("addPushInfo and jpushUserInfo", () -> records("addPushInfo").size() > devices
                && records("jpushUserInfo").size() > pushUsers);
        JSONObject device = last(records("addPushInfo"));
        assertEquals("agent04", device.getString("userCode"));
        // The device record gives deviceType as "1", while the push record below gives "android".
        assertEquals("1", device.getString("deviceType"));
        assertEquals(app.getString(R.string.app_version), device.getString("appVersion"));
        assertEquals(MyApplication.deviceId, device.getString("deviceId"));
        assertNotNull(device.getString("deviceName"));
        JSONObject push = last(records("jpushUserInfo"));
        assertEquals("agent04", push.getString("userCode"));
        assertEquals("android", push.getString("deviceType"));
        assertEquals("reg-1a2b3c", push.getString("registrationId"));
    }

    @Test
    public void withoutAUserOnlyTheDeviceIsRegistered() throws Exception {
        // With no user stored, the tabs register the device only, and the push-user count stays
        // where it was.
        PrefsUtils.getAppInfoPrefs(app).edit().remove("userCode").commit();
        final int devices = records("addPushInfo").size();
        int pushUsers = records("jpushUserInfo").size();

        Robolectric.buildActivity(TabActivity.class).setup();

        waitFor("addPushInfo", () -> records("addPushInfo").size() > devices);
        assertEquals(pushUsers, records("jpushUserInfo").size());
    }

    // ------------------------------------------------------------------ helpers

    private static String page(String name) {
        // The file URL that a local page loads from, under contentDirectory and pactera_other.
        return "file:///" + ServerConfig.contentDirectory + "pactera_other/" + name;
    }

    private static WebView webView(Fragment tab) {
        return tab.getView().findViewById(R.id.main_web_view);
    }

    private static String loadedUrl(Fragment tab) {
        return shadowOf(webView(tab)).getLastLoadedUrl();
    }

    private static void pressBack(Activity activity) {
        // onKeyDown is called directly and the looper is then run until idle, so any dialog or
        // page step has happened before the test checks.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static Pactera plugin(CordovaWebView webView) {
        // The plugin is found by its service name "Pactera" in the web view's plugin manager.
        return (Pactera) webView.getPluginManager().getPlugin("Pactera");
    }

    private static CordovaWebView appView(CordovaActivity activity) throws Exception {
        Field f = CordovaActivity.class.getDeclaredField("appView");
        f.setAccessible(true);
        return (CordovaWebView) f.get(activity);
    }

    private static JSONArray args(String json) throws Exception {
        // Wraps one object in an array as execute expects; the lenient org.json parser on Android
        // accepts the unquoted keys and single quotes used in these tests.
        return new JSONArray().put(new org.json.JSONObject(json));
    }

    private static JSONObject last(java.util.List<JSONObject> list) {
        // The most recent record; callers read it only after waitFor has seen the list grow, so
        // the list is not empty.
        return list.get(list.size() - 1);
    }
}

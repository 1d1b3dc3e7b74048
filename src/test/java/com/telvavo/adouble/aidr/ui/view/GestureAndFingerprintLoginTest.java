/*
 * Robolectric tests that drive the gesture-password screens, the fingerprint prompts and the
 * Pactera Cordova plugin's saveH5Data and getH5Data actions, then check toasts, started screens,
 * stored preferences and sessions held by a local gateway. The gateway is started once for the
 * whole class, and each test gets a fresh application whose preferences hold the credentials of
 * user agent04. Most tests first store a gesture through setGesture and then reach the check
 * screen through startedFromWelcome, which goes the same way a real app start does. Tests that
 * need a fingerprint call fingerprintSensor before they build any screen. Because the gateway
 * keeps its sessions across tests, login checks compare counts taken before and after an action.
 */
package com.telvavo.adouble.aidr.ui.view;

import static com.telvavo.adouble.aidr.ShellTestSupport.awaitScreen;
import static com.telvavo.adouble.aidr.ShellTestSupport.draw;
import static com.telvavo.adouble.aidr.ShellTestSupport.forgetStarted;
import static com.telvavo.adouble.aidr.ShellTestSupport.nextScreen;
import static com.telvavo.adouble.aidr.ShellTestSupport.freshApp;
import static com.telvavo.adouble.aidr.ShellTestSupport.idle;
import static com.telvavo.adouble.aidr.ShellTestSupport.lastToast;
import static com.telvavo.adouble.aidr.ShellTestSupport.sessions;
import static com.telvavo.adouble.aidr.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.ShellTestSupport.Answers;
import com.telvavo.adouble.aidr.cordova.Pactera;
import com.telvavo.adouble.aidr.ui.AppSettings;
import com.telvavo.adouble.aidr.ui.CheckPatternPswActivity;
import com.telvavo.adouble.aidr.ui.ClosePatternPswActivity;
import com.telvavo.adouble.aidr.ui.LoginActivity;
import com.telvavo.adouble.aidr.ui.SettingPatternPswActivity;
import com.telvavo.adouble.aidr.ui.TabActivity;
import com.telvavo.adouble.aidr.ui.TakeVoiceActivity;
import com.telvavo.adouble.aidr.ui.WelcomeActivity;
import com.telvavo.adouble.aidr.utils.FileHelper;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Issue 6: setting and clearing the gesture password, quick re-login by gesture or fingerprint
 * against the gateway, and the other-login-options sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureAndFingerprintLoginTest {
    /**
     * Both patterns are lists of cell indices. GESTURE has five cells and WRONG has four, so both
     * pass the rule that a pattern needs at least four points, which
     * aGestureTooShortOrNotRepeatedIsNotSet checks with a three-point drawing.
     */
    private static final int[] GESTURE = {0, 1, 2, 5, 8};
    private static final int[] WRONG = {6, 7, 8, 5};
    /**
     * Replaced before every test by signedInUser, so preferences written in one test do not carry
     * into the next.
     */
    private Application app;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Runs once per class, so the gateway's session map keeps growing across tests, and
        // loginsOf results are only compared as differences.
        LocalGateway.start();
    }

    @Before
    public void signedInUser() {
        // The seeded userCode and password are what the check screen sends to the gateway on a
        // quick re-login. loginVersion is set to the running app's version.
        app = freshApp();
        // What the web login left behind for a quick re-login: a user the gateway knows.
        PrefsUtils.getAppInfoPrefs(app).edit()
                .putString("userCode", "agent04").putString("password", "Agent04pass")
                .putString("userInfo", "{\"userCode\":\"agent04\"}").putString("passwordBtn", "1")
                .putInt("sex", 1).putInt("playSet", 1)
                .putString("loginVersion", FileHelper.getVersion(app)).commit();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void aGestureDrawnTwiceIsSetAndOpensTheTabs() {
        SettingPatternPswActivity setting = Robolectric.buildActivity(SettingPatternPswActivity.class).setup().get();
        idle();
        // Called after setup so that assertStarted below sees the screen started by the drawing,
        // not anything started while the setting screen was built.
        forgetStarted();
        ChaosGestureView pad = setting.findViewById(R.id.gestureView);
        draw(pad, GESTURE);
        // After the first drawing only the confirmation prompt appears, and nothing is stored yet.
        assertEquals("请再次绘制解锁图案", lastToast());
        assertFalse(AppSettings.hasGesturePassword());
        draw(pad, GESTURE);

        // The second identical drawing stores the pattern, shows the success toast, opens the tabs
        // and finishes the setting screen.
        assertTrue(AppSettings.hasGesturePassword());
        assertEquals("手势密码设置成功", lastToast());
        assertStarted(TabActivity.class);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void theRightGestureReLogsInAgainstTheGatewayAndOpensTheTabs() throws Exception {
        // Stores GESTURE through the setting screen the way a user would, leaving a gesture in
        // place before the app restarts.
        setGesture(GESTURE);
        final CheckPatternPswActivity check = startedFromWelcome();
        assertEquals("agent04，您好", ((android.widget.TextView) check.findViewById(R.id.check_titleText)).getText().toString());
        // Counted before drawing because the shared gateway may already hold logins for agent04
        // from earlier tests.
        int logins = loginsOf("agent04");

        draw(pad(check), GESTURE);

        // awaitScreen is used here, unlike the synchronous tests, because the tabs open only after
        // the gateway has answered the login.
        assertEquals(TabActivity.class.getName(), awaitScreen().getComponent().getClassName());
        assertTrue(check.isFinishing());
        // The stored credentials logged in and the gateway's UUID for this device is the session now.
        assertEquals(logins + 1, loginsOf("agent04"));
        assertNotNull(MyApplication.uuid);
        // After the re-login, the gateway maps the UUID it returned to this device's id.
        assertEquals(MyApplication.deviceId, sessions().get(MyApplication.uuid));
    }

    @Test
    public void aGestureReLoginTheGatewayRefusesShowsItsAnswerAndOpensNothing() throws Exception {
        setGesture(GESTURE);
        // The password was changed elsewhere since the last web login.
        PrefsUtils.getAppInfoPrefs(app).edit().putString("password", "Agent04old").commit();
        final CheckPatternPswActivity check = startedFromWelcome();

        draw(pad(check), GESTURE);

        // The refusal comes back from the gateway, so the test waits for the toast instead of
        // reading it at once. After that, no screen has been started and the check screen stays
        // open.
        waitFor("the refusal shown", () -> "用户名或密码错误".equals(lastToast()));
        assertNull(nextScreen());
        assertFalse(check.isFinishing());
    }

    @Test
    public void wrongGesturesAreCountedThenLockTheScreenUntilTheCountdownEnds() throws Exception {
        setGesture(GESTURE);
        final CheckPatternPswActivity check = startedFromWelcome();
        ChaosGestureView pad = pad(check);

        // The toast counts down the attempts left. For i = 1 it reads 4 and for i = 4 it reads 1,
        // so the fifth wrong drawing below is the one that locks.
        for (int i = 1; i <= 4; i++) {
            draw(pad, WRONG);
            assertEquals("密码错误，还可以输入" + (5 - i) + "次", lastToast());
        }
        draw(pad, WRONG);
        assertEquals("错误次数过多，请30秒后重试", lastToast());
        // The test reads the view's locked field directly, not any visible state.
        assertTrue(pad.locked);

        // Locked: even the right gesture is not taken.
        draw(pad, GESTURE);
        // While the pad is locked, the correct pattern only repeats the lock toast and logs
        // nothing in.
        assertEquals("错误次数过多，请30秒后重试", lastToast());
        assertNull(nextScreen());

        // The lock counts down once a second and lets the user draw again at zero.
        waitFor("the countdown to start", () -> pad.countdown < 30);
        // Cuts the wait to a single tick. The timer reaches zero on its next run and unlocks the
        // pad.
        pad.countdown = 1;
        waitFor("the lock to end", () -> !pad.locked);
        // On unlock the pad prompts for a drawing again, and the correct gesture then logs in as
        // usual.
        assertEquals("请绘制解锁图案", lastToast());
        draw(pad, GESTURE);
        assertEquals(TabActivity.class.getName(), awaitScreen().getComponent().getClassName());
    }

    @Test
    public void theGesturePasswordIsClearedForTheSettingsPageWhichIsAnsweredOnce() throws Exception {
        setGesture(GESTURE);
        // TabActivity sets up the static cordovaWebView, and the Pactera plugin is then taken from
        // that view.
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
        forgetStarted();
        Pactera pactera = (Pactera) TabActivity.cordovaWebView.getPluginManager().getPlugin("Pactera");
        Answers answers = new Answers();

        // my_page.html: the gesture-password button while a gesture is set.
        pactera.execute("saveH5Data", args("name", "gesturePassword", "values", "1"), answers);

        // Setting gesturePassword to 1 starts ClosePatternPswActivity for a result with request
        // code 700. The plugin callback has not been answered yet.
        ShadowActivity.IntentForResult request = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(ClosePatternPswActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(700, request.requestCode);
        assertEquals(0, answers.count());
        forgetStarted();

        // The close screen is built from the exact intent the tab screen sent, so it sees the same
        // extras.
        ClosePatternPswActivity close = Robolectric.buildActivity(ClosePatternPswActivity.class, request.intent).setup().get();
        idle();
        // When the close screen is opened from the settings page, it hides the skip button.
        assertEquals(View.GONE, close.findViewById(R.id.skipButton).getVisibility());
        draw(pad(close), GESTURE);

        assertFalse(AppSettings.hasGesturePassword());
        assertEquals("清空手势密码成功", lastToast());
        assertTrue(close.isFinishing());
        // Drawing the stored gesture clears it, sets RESULT_OK with a result intent, and finishes
        // without starting another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(close).getResultCode());
        assertNotNull(shadowOf(close).getResultIntent());
        assertNull(nextScreen());

        // The callback is answered only when this result is delivered back to the tab screen.
        // answers.only() then expects exactly one answer.
        shadowOf(tab).receiveResult(request.intent, shadowOf(close).getResultCode(), shadowOf(close).getResultIntent());
        assertEquals(true, answers.only().getBoolean("gesturePassword"));

        // And the page now reads the gesture as off; the stored pattern is gone as well.
        Answers way = new Answers();
        // The wayFingerprint read returns both flags as the strings true or false, not as
        // booleans.
        pactera.execute("getH5Data", args("name", "wayFingerprint"), way);
        assertEquals("false", way.only().getString("gesturePassword"));
        // The cleared pattern is removed from the preferences entirely under the gesturePattern
        // key, not just flagged as off.
        assertFalse(PrefsUtils.getAppInfoPrefs(app).contains("gesturePattern"));
    }

    @Test
    public void fingerprintTurnedOnFromTheSettingsPageThenReLogsIn() throws Exception {
        // Must come before any screen is built, so the shadow FingerprintManager reports hardware
        // and one enrolled finger.
        fingerprintSensor();
        setGesture(GESTURE);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
        forgetStarted();
        Pactera pactera = (Pactera) TabActivity.cordovaWebView.getPluginManager().getPlugin("Pactera");

        // my_page.html: 开启指纹登录 asks for a finger first.
        Answers on = new Answers();
        // values holds a JSON string nested inside the plugin argument object, as the page sends
        // it.
        pactera.execute("saveH5Data", args("name", "isFingerprint", "values", "{\"isFingerprint\":\"true\"}"), on);
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        // Turning fingerprint on first shows a scan dialog. The callback gets no answer until the
        // sensor reports a result.
        assertEquals(0, on.count());
        // Succeeding on the shadow sensor from the tab's context finishes the scan. The callback
        // then answers true, the dialog closes and the setting is stored.
        sensor(tab).authenticationSucceeds();
        idle();
        assertEquals(true, on.only().getBoolean("isFingerprint"));
        assertFalse(scan.isShowing());
        assertTrue(AppSettings.isFingerprintEnabled());
        Answers way = new Answers();
        pactera.execute("getH5Data", args("name", "wayFingerprint"), way);
        assertEquals("true", way.only().getString("isFingerprint"));
        assertEquals("true", way.only().getString("gesturePassword"));

        // Next start: the check screen asks for the finger at once.
        final CheckPatternPswActivity check = startedFromWelcome();
        // With fingerprint enabled, the check screen opens a fingerprint prompt as soon as it
        // starts, before any gesture is drawn.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.fg_dialog_textview));
        int logins = loginsOf("agent04");
        // One failed scan shows the attempts left. A success after that still logs in once against
        // the gateway.
        sensor(check).authenticationFails();
        idle();
        assertEquals("验证失败，您还有3次", lastToast());
        sensor(check).authenticationSucceeds();

        assertEquals(TabActivity.class.getName(), awaitScreen().getComponent().getClassName());
        assertEquals(logins + 1, loginsOf("agent04"));
        assertEquals(MyApplication.deviceId, sessions().get(MyApplication.uuid));
    }

    @Test
    public void theOtherOptionsSheetLogsInByFingerprint() throws Exception {
        fingerprintSensor();
        setGesture(GESTURE);
        // Enabled directly in the settings, skipping the page's scan flow that the previous test
        // covers.
        AppSettings.setFingerprintEnabled(true);
        final CheckPatternPswActivity check = startedFromWelcome();
        ShadowDialog.getLatestDialog().findViewById(R.id.fg_dialog_textview).performClick();

        FingerprintLoginDialog sheet = openSheet(check);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.fingerprint_b).getVisibility());
        int logins = loginsOf("agent04");
        // Choosing fingerprint on the sheet closes the sheet and opens a new scan dialog. The
        // sensor success below then runs the gateway login.
        sheet.findViewById(R.id.fingerprint_b).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        sensor(check).authenticationSucceeds();

        assertEquals(TabActivity.class.getName(), awaitScreen().getComponent().getClassName());
        assertEquals(logins + 1, loginsOf("agent04"));
    }

    @Test
    public void aFingerprintReLoginTheGatewayRefusesShowsItsAnswerAndOpensNothing() throws Exception {
        fingerprintSensor();
        setGesture(GESTURE);
        AppSettings.setFingerprintEnabled(true);
        // The password was changed elsewhere since the last web login.
        PrefsUtils.getAppInfoPrefs(app).edit().putString("password", "Agent04old").commit();
        final CheckPatternPswActivity check = startedFromWelcome();
        ShadowDialog.getLatestDialog().findViewById(R.id.fg_dialog_textview).performClick();
        final FingerprintLoginDialog sheet = openSheet(check);
        sheet.findViewById(R.id.fingerprint_b).performClick();
        sensor(check).authenticationSucceeds();

        // Waits for both the refusal toast and the sheet's uuidDone flag, so the checks that
        // follow run only after the sheet's login path has finished.
        waitFor("the refusal shown", () -> "用户名或密码错误".equals(lastToast()) && sheet.uuidDone);
        assertNull(nextScreen());
        assertFalse(check.isFinishing());
    }

    @Test
    public void theOtherOptionsSheetSwitchesAccountLogsOutOrCancels() throws Exception {
        setGesture(GESTURE);
        CheckPatternPswActivity check = startedFromWelcome();

        // Without a sensor the fingerprint choice is hidden.
        FingerprintLoginDialog sheet = openSheet(check);
        // This test never calls fingerprintSensor, so the sheet hides the fingerprint button.
        assertEquals(View.GONE, sheet.findViewById(R.id.fingerprint_b).getVisibility());
        sheet.findViewById(R.id.cancel_b).performClick();
        assertFalse(sheet.isShowing());
        assertNull(nextScreen());

        sheet = openSheet(check);
        sheet.findViewById(R.id.other_b).performClick();
        // Switching account opens the login screen but keeps the stored userCode.
        assertStarted(LoginActivity.class);
        assertEquals("agent04", PrefsUtils.getAppInfoPrefs(app).getString("userCode", ""));

        // Fingerprint is enabled and the cache is filled first, so the logout assertions below
        // show that logout clears both.
        AppSettings.setFingerprintEnabled(true);
        MyApplication.getCache().put("userInfo", "x");
        sheet = openSheet(check);
        sheet.findViewById(R.id.logout_b).performClick();
        assertStarted(LoginActivity.class);
        assertFalse(sheet.isShowing());
        // Logout removes each stored credential key, empties the application cache and turns
        // fingerprint login off.
        for (String key : new String[]{"userCode", "password", "passwordBtn", "sex", "playSet"}) {
            assertFalse(key, PrefsUtils.getAppInfoPrefs(app).contains(key));
        }
        assertTrue(MyApplication.getCache().isEmpty());
        assertFalse(AppSettings.isFingerprintLoginEnabled());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aGestureTooShortOrNotRepeatedIsNotSet() {
        SettingPatternPswActivity setting = Robolectric.buildActivity(SettingPatternPswActivity.class).setup().get();
        idle();
        forgetStarted();
        ChaosGestureView pad = setting.findViewById(R.id.gestureView);

        // Trace: three points are rejected. GESTURE is then taken as the first drawing, and WRONG
        // does not match it, so everything is reset. The next WRONG becomes the new first drawing,
        // and the WRONG after that confirms it.
        draw(pad, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", lastToast());
        draw(pad, GESTURE);
        draw(pad, WRONG);
        assertEquals("两次绘制不一致，请重新设置", lastToast());
        // After a mismatch the first drawing counts as new: WRONG once is not yet a gesture.
        draw(pad, WRONG);
        assertFalse(AppSettings.hasGesturePassword());
        assertNull(nextScreen());

        draw(pad, WRONG);
        assertTrue(AppSettings.hasGesturePassword());
        assertStarted(TabActivity.class);
    }

    @Test
    public void aSecondUserLoggingInOnThePageDropsTheFirstUsersGestureAndFingerprint() throws Exception {
        setGesture(GESTURE);
        AppSettings.setFingerprintEnabled(true);
        // A full login bean for agent04 is stored, so the page's userInfo save below comes from a
        // different user.
        PrefsUtils.getAppInfoPrefs(app).edit().putString("userInfo", loginBean("agent04")).commit();
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
        forgetStarted();
        Pactera pactera = (Pactera) TabActivity.cordovaWebView.getPluginManager().getPlugin("Pactera");

        // Saving userInfo for agent05 clears agent04's gesture and fingerprint settings.
        pactera.execute("saveH5Data", args("name", "userInfo", "values", loginBean("agent05")), new Answers());

        assertFalse(AppSettings.hasGesturePassword());
        assertFalse(AppSettings.isFingerprintEnabled());
        // No gesture: the page offers to set one instead of opening the tabs.
        Dialog offer = ShadowDialog.getLatestDialog();
        // With no gesture left, the page shows a ConfirmDialog instead of opening the tabs. Its
        // right button opens the setting screen and closes the dialog.
        assertTrue(offer instanceof ConfirmDialog);
        assertNull(nextScreen());
        offer.findViewById(R.id.btn_right).performClick();
        assertStarted(SettingPatternPswActivity.class);
        assertFalse(offer.isShowing());
    }

    @Test
    public void afterTheVoiceIsSavedTheDialogOffersToSetOrCheckTheGestureOrToSkip() {
        // The voice screen is built with this cached userInfo JSON in place.
        MyApplication.getCache().put("userInfo", "{\"areaName\":\"北京\",\"userName\":\"测试\"}");

        // No gesture yet: 手势密码 sets one, over the voice screen.
        TakeVoiceActivity voice = voiceScreen();
        // The dialog is built and shown directly over a new voice screen in each of the three
        // cases below.
        PatternDialog offer = new PatternDialog(voice);
        offer.show();
        offer.findViewById(R.id.btn_right).performClick();
        assertStarted(SettingPatternPswActivity.class);
        assertFalse(offer.isShowing());
        assertFalse(voice.isFinishing());

        // With a gesture: 手势密码 checks it to log in, in place of the voice screen.
        setGesture(GESTURE);
        voice = voiceScreen();
        offer = new PatternDialog(voice);
        offer.show();
        offer.findViewById(R.id.btn_right).performClick();
        Intent check = nextScreen();
        assertEquals(CheckPatternPswActivity.class.getName(), check.getComponent().getClassName());
        // gestureFlg 2 is the same value WelcomeActivity sends, so the check screen is entered the
        // same way from here.
        assertEquals(2, check.getIntExtra("gestureFlg", -1));
        assertTrue(voice.isFinishing());

        // 跳过 goes straight to the tabs.
        voice = voiceScreen();
        offer = new PatternDialog(voice);
        offer.show();
        offer.findViewById(R.id.btn_left).performClick();
        assertStarted(TabActivity.class);
        assertTrue(voice.isFinishing());
        assertFalse(offer.isShowing());
    }

    @Test
    public void turningFingerprintOffAlsoNeedsTheFingerAndCancellingChangesNothing() throws Exception {
        fingerprintSensor();
        AppSettings.setFingerprintEnabled(true);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
        Pactera pactera = (Pactera) TabActivity.cordovaWebView.getPluginManager().getPlugin("Pactera");

        Answers cancelled = new Answers();
        // Cancelling the scan answers false and leaves fingerprint enabled, so turning it off also
        // needs a successful scan.
        pactera.execute("saveH5Data", args("name", "isFingerprint", "values", "{\"isFingerprint\":\"false\"}"), cancelled);
        Dialog scan = ShadowDialog.getLatestDialog();
        scan.findViewById(R.id.cancel).performClick();
        assertEquals(false, cancelled.only().getBoolean("isFingerprint"));
        assertFalse(scan.isShowing());
        assertTrue(AppSettings.isFingerprintEnabled());

        Answers off = new Answers();
        pactera.execute("saveH5Data", args("name", "isFingerprint", "values", "{\"isFingerprint\":\"false\"}"), off);
        sensor(tab).authenticationSucceeds();
        idle();
        // After a successful scan, the off request is answered exactly once and the setting is
        // cleared.
        assertEquals(1, off.count());
        assertFalse(AppSettings.isFingerprintEnabled());
    }

    // ------------------------------------------------------------------ helpers

    /** Draws the gesture twice on the setting screen, as the user does. */
    private SettingPatternPswActivity setGesture(int... gesture) {
        // Builds its own setting screen. The pattern is drawn twice so that it is confirmed and
        // stored, which also starts the tabs.
        SettingPatternPswActivity setting = Robolectric.buildActivity(SettingPatternPswActivity.class).setup().get();
        idle();
        forgetStarted();
        ChaosGestureView pad = setting.findViewById(R.id.gestureView);
        draw(pad, gesture);
        draw(pad, gesture);
        return setting;
    }

    private static TakeVoiceActivity voiceScreen() {
        TakeVoiceActivity voice = Robolectric.buildActivity(TakeVoiceActivity.class).setup().get();
        idle();
        forgetStarted();
        return voice;
    }

    /** The app's next start: WelcomeActivity sends a user with a gesture to the check screen. */
    private CheckPatternPswActivity startedFromWelcome() {
        // Clears earlier starts so nextScreen returns the screen that WelcomeActivity launches.
        forgetStarted();
        Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextScreen();
        assertEquals(CheckPatternPswActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("gestureFlg", -1));
        // The check screen is built from WelcomeActivity's own intent, so it receives the same
        // gestureFlg extra.
        CheckPatternPswActivity check = Robolectric.buildActivity(CheckPatternPswActivity.class, next).setup().get();
        idle();
        forgetStarted();
        return check;
    }

    private static ChaosGestureView pad(Activity activity) {
        // The check and close screens use chaosGestureView. The setting screen's pad has the id
        // gestureView instead.
        return activity.findViewById(R.id.chaosGestureView);
    }

    private static FingerprintLoginDialog openSheet(CheckPatternPswActivity check) {
        // On the check screen, the skip button opens the other-options sheet, which must be the
        // latest dialog and showing.
        check.findViewById(R.id.skipButton).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FingerprintLoginDialog);
        assertTrue(dialog.isShowing());
        return (FingerprintLoginDialog) dialog;
    }

    private static void assertStarted(Class<?> screen) {
        Intent next = nextScreen();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static void fingerprintSensor() {
        // Configured on the application context, so screens built afterwards see hardware and one
        // enrolled finger.
        org.robolectric.shadows.ShadowFingerprintManager shadow = sensor(org.robolectric.RuntimeEnvironment.getApplication());
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
    }

    private static org.robolectric.shadows.ShadowFingerprintManager sensor(Context context) {
        // Gets the Robolectric shadow of whatever fingerprint service the given context returns.
        return org.robolectric.shadow.api.Shadow.extract(context.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    /**
     * Counts the gateway sessions whose value is login: followed by the user code. Other sessions
     * map a UUID to a device id and are not counted.
     */
    private static int loginsOf(String user) throws Exception {
        int n = 0;
        for (String value : sessions().values()) {
            if (("login:" + user).equals(value)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Builds a login bean JSON with userCode, a token of t- plus the code, sex, and judgeCondition
     * flags all set to 1.
     */
    private static String loginBean(String userCode) {
        JSONObject judge = new JSONObject();
        judge.put("isAgreeSecretRule", "1");
        judge.put("isFaceValidate", "1");
        judge.put("isSavedVoice", "1");
        JSONObject bean = new JSONObject();
        bean.put("userCode", userCode);
        bean.put("token", "t-" + userCode);
        bean.put("sex", "女");
        bean.put("judgeCondition", judge);
        return bean.toJSONString();
    }

    /**
     * pairs alternates key and value, so it needs an even length. With an odd length, pairs[i + 1]
     * throws. A repeated key keeps its last value. The result is a one-element array, which is the
     * shape execute takes.
     */
    static JSONArray args(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return new JSONArray().put(new org.json.JSONObject(map));
    }
}

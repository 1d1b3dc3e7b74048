/*
 * Robolectric tests that drive LoginActivity and its Cordova plugin the way the login web page
 * would, against a local gateway started once for the class. Each test starts from cleared app
 * prefs and cache and a newly set-up LoginActivity. loginOnThePage logs in at the gateway through
 * GatewayClient and, only when resCode is "0000", replays the page's saveH5Data calls. The tests
 * then read the next started screen, the dialog shown or the stored prefs to see where that login
 * led. Other tests cover the keyboard bridge, the privacy dialog and its links, back on the policy
 * pages, and permission and result forwarding to the plugin.
 */
package com.telvavo.adouble.aidr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.Keyboard;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.ErrorPage;
import com.telvavo.adouble.aidr.LocalGateway;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.google.zxing.activity.CaptureActivity;
import com.telvavo.adouble.aidr.ui.view.ConfirmDialog;
import com.telvavo.adouble.aidr.ui.view.PrivacyDialog;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Issue 5: the login page with its keyboard, the routes after the page's login (saveH5Data
 * userInfo with the gateway's reply), privacy consent and the pages its links open.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRoutingTest {

    private Application app;
    /**
     * Rebuilt before every test, so no activity state carries from one test to the next.
     */
    private LoginActivity login;
    /**
     * The plugin instance that FlowSupport finds on this activity; every execute call in these
     * tests goes through it.
     */
    private CordovaPlugin pactera;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Runs once before any test in the class, since both gatewayLogin and the activity's own
        // requests need the gateway to answer.
        LocalGateway.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Prefs and the cache are cleared before the activity is built, so each test begins with
        // no stored user; commit writes at once, so the new activity sees the cleared state.
        PrefsUtils.getAppInfoPrefs(app).edit().clear().commit();
        MyApplication.getCache().clear();
        // setup() takes the activity through create, start and resume, so its web view, keyboard
        // views and plugin exist before the test touches them.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        pactera = FlowSupport.pactera(login);
    }

    /** The gateway's login, sent with the app's request signer. */
    private static JSONObject gatewayLogin(String user, String password) throws Exception {
        // The future turns the asynchronous callback into a value the test thread can block on.
        final CompletableFuture<String> reply = new CompletableFuture<String>();
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("userCode", user);
        para.put("password", password);
        GatewayClient.sendRequest(ServerConfig.ResultUrls.apiQueryUrl, para, "login", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string once and handed over; parsing happens on the test
                // thread.
                reply.complete(response.body().string());
            }
        });
        // Waits at most ten seconds; a network failure surfaces as an ExecutionException wrapping
        // the IOException, and no answer in time as a TimeoutException, either of which fails the
        // test.
        return JSON.parseObject(reply.get(10, TimeUnit.SECONDS));
    }

    /**
     * Builds the single-element argument array {name, values} that the page passes; values is left
     * out when null, so getH5Data calls carry only a name. Each call gets its own Replies bound to
     * the login web view and returns it for inspection.
     */
    private FlowSupport.Replies call(String action, String name, String values) throws Exception {
        org.json.JSONObject args = new org.json.JSONObject();
        args.put("name", name);
        if (values != null) {
            args.put("values", values);
        }
        FlowSupport.Replies replies = new FlowSupport.Replies(login.engine.getCordovaWebView());
        pactera.execute(action, new JSONArray().put(args), replies);
        return replies;
    }

    /** What login.html does: the gateway's login, then on 0000 the four saveH5Data calls. */
    private JSONObject loginOnThePage(String user, String password) throws Exception {
        // The keyboard is hidden first, as the page does before it logs in.
        call("getH5Data", "hideKeyboard", null);
        JSONObject reply = gatewayLogin(user, password);
        // On any other resCode no saveH5Data call is made, which the refused-login test relies on
        // when it finds no userInfo stored.
        if ("0000".equals(reply.getString("resCode"))) {
            call("saveH5Data", "userCode", user);
            call("saveH5Data", "password", password);
            call("saveH5Data", "passwordBtn", "0");
            // userInfo is saved last and holds the reply's bean serialized back to a JSON string;
            // the tests look at routing only after this call.
            call("saveH5Data", "userInfo", reply.getJSONObject("bean").toJSONString());
        }
        return reply;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so successive calls see successive
     * starts; null means nothing was started since the last read.
     */
    private String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void keyboardTypesIntoThePageAndThePageHidesIt() throws Exception {
        // On a phone the tap on the field leaves the web view focused.
        shadowOf(login).setCurrentFocus(login.systemWebView);
        // The bridge registered under "demo" is the object the page's script calls to show the
        // keyboard.
        LoginActivity.JsBridge bridge = (LoginActivity.JsBridge) shadowOf(login.systemWebView).getJavascriptInterface("demo");
        bridge.showInput(900);
        assertEquals(View.VISIBLE, login.keyboardLayout.getVisibility());
        assertEquals(View.VISIBLE, login.keyboardView.getVisibility());

        // Keys are found by label and their first code is sent, as a tap on that key would send.
        Keyboard.Key seven = key(login.keyboardView.getKeyboard(), "7");
        login.keyboardView.onKey(seven.codes[0], null);
        assertEquals("javascript:insert('7')", shadowOf(login.systemWebView).getLastLoadedUrl());
        login.keyboardView.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("javascript:del()", shadowOf(login.systemWebView).getLastLoadedUrl());

        // After this code the title shows the other keyboard's name and key() finds "q", so the
        // view now holds a different keyboard.
        login.keyboardView.onKey(-90001, null);
        assertEquals("字母键盘", ((TextView) login.findViewById(R.id.title)).getText().toString());
        login.keyboardView.onKey(key(login.keyboardView.getKeyboard(), "q").codes[0], null);
        assertEquals("javascript:insert('q')", shadowOf(login.systemWebView).getLastLoadedUrl());

        call("getH5Data", "hideKeyboard", null);
        // Hiding takes effect after the plugin call returns, so the test polls instead of checking
        // at once.
        FlowSupport.waitUntil("the keyboard hidden", () -> login.keyboardLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, login.keyboardView.getVisibility());
    }

    /**
     * Keys without a label are skipped; a label that no key has throws AssertionError, so a
     * changed layout fails the test where it is used.
     */
    private static Keyboard.Key key(Keyboard keyboard, String label) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.label != null && label.equals(key.label.toString())) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void loginRefusedByTheGatewayRoutesNowhere() throws Exception {
        // An existing account with the wrong password, so the gateway answers with a refusal
        // instead of "0000".
        JSONObject reply = loginOnThePage("agent04", "wrong-password");
        assertEquals("用户名或密码错误", reply.getString("resMsg"));
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
        // Nothing was saved because resCode was not "0000".
        assertFalse(PrefsUtils.getAppInfoPrefs(app).contains("userInfo"));
    }

    @Test
    public void privacyComesFirstItsLinksOpenThePagesAndAgreeingGoesOnToTheFaceCheck() throws Exception {
        loginOnThePage("agent01", "Agent01pass");
        // The dialog shows after the login without a started screen, so the test waits for it by
        // its text.
        final Dialog privacy = FlowSupport.waitForDialogWith("示例公司隐私政策");
        assertTrue(privacy instanceof PrivacyDialog);

        TextView text = privacy.findViewById(R.id.privacy_warn_description_tv);
        // The spans come back in text order: the first opens the policy screen and the second the
        // user agreement, as the next asserts check.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals(ShowPrivacyActivity.class.getName(), nextStarted(login));
        links[1].onClick(text);
        assertEquals(ShowUserAgreementActivity.class.getName(), nextStarted(login));

        // Refusing keeps the dialog open and only shows a toast asking the user to agree.
        privacy.findViewById(R.id.tv_no_agree).performClick();
        assertEquals("【请点击“同意”后继续使用示例双录APP】", ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.isShowing());

        // An error page in place of the gateway's answer leaves the dialog to agree again.
        try (ErrorPage page = new ErrorPage()) {
            privacy.findViewById(R.id.tv_agree).performClick();
            // Waiting for one handled request inside the try ensures the agree request met the
            // error page before the page is closed.
            page.awaitHandled(1);
        }
        assertTrue(privacy.isShowing());
        assertNull(nextStarted(login));

        // With the gateway answering again, the same button now goes through.
        privacy.findViewById(R.id.tv_agree).performClick();
        FlowSupport.waitUntil("the face check", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(IsFaceValidateActivity.class.getName(), nextStarted(login));
        FlowSupport.waitUntil("the dialog closed", () -> !privacy.isShowing());
        // A new gateway login shows the agreement was stored at the gateway:
        // judgeCondition.isAgreeSecretRule is "1".
        assertEquals("1", gatewayLogin("agent01", "Agent01pass").getJSONObject("bean")
                .getJSONObject("judgeCondition").getString("isAgreeSecretRule"));
    }

    @Test
    public void backOnThePolicyAndAgreementPagesGoesBackInThePageElseCloses() throws Exception {
        ShowPrivacyActivity policy = Robolectric.buildActivity(ShowPrivacyActivity.class,
                new Intent(login, ShowPrivacyActivity.class)).setup().get();
        // The URL loaded when the screen was created; the policy page is a local file under
        // contentDirectory.
        String policyPage = shadowOf(policy.systemWebView).getLastLoadedUrl();
        assertTrue(policyPage.endsWith("pactera_other/privacyPolicy.html"));
        // The page has gone on to another one: back returns in the page, then closes the screen.
        shadowOf(policy.systemWebView).pushEntryToHistory(policyPage);
        shadowOf(policy.systemWebView).pushEntryToHistory("file:///" + ServerConfig.contentDirectory + "pactera_other/userAgreement.html");
        pressBack(policy);
        assertFalse(policy.isFinishing());
        // One back press with history only steps the web view back once and leaves the screen
        // open.
        assertEquals(1, shadowOf(policy.systemWebView).getGoBackInvocations());
        pressBack(policy);
        assertTrue(policy.isFinishing());

        ShowUserAgreementActivity agreement = Robolectric.buildActivity(ShowUserAgreementActivity.class,
                new Intent(login, ShowUserAgreementActivity.class)).setup().get();
        assertTrue(shadowOf(agreement.systemWebView).getLastLoadedUrl().endsWith("pactera_other/userAgreement.html"));
        pressBack(agreement);
        assertTrue(agreement.isFinishing());
    }

    /**
     * Both the down and the up events go through dispatchKeyEvent, as a real press does, so a
     * handler on either event sees it.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void faceCheckComesBeforeTheVoiceSample() throws Exception {
        loginOnThePage("agent02", "Agent02pass");
        // This account's gateway reply sends it to the face check before anything else.
        assertEquals(IsFaceValidateActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void voiceSampleComesWhenTheFaceIsChecked() throws Exception {
        loginOnThePage("agent03", "Agent03pass");
        assertEquals(TakeVoiceActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void withAGestureSetTheUserGoesToTheMainScreen() throws Exception {
        // The gesture flag is set before the login, so the routing after userInfo finds a gesture
        // already in place.
        AppSettings.setGestureEnabled(true);
        loginOnThePage("agent04", "Agent04pass");
        assertEquals(TabActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void withoutAGestureTheUserIsAskedToSetOneOrSkip() throws Exception {
        loginOnThePage("agent04", "Agent04pass");
        Dialog ask = FlowSupport.waitForDialogWith("是否设置手势密码？");
        assertTrue(ask instanceof ConfirmDialog);
        assertNull(nextStarted(login));

        // The left button skips setting a gesture: the main screen starts and the login screen
        // finishes.
        ask.findViewById(R.id.btn_left).performClick();
        assertEquals(TabActivity.class.getName(), nextStarted(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anotherUsersGestureIsDroppedAtLogin() throws Exception {
        loginOnThePage("agent03", "Agent03pass");
        // The first login's started screen is taken off the queue, so the later nextStarted sees
        // only what the second login starts.
        shadowOf(login).getNextStartedActivity();
        AppSettings.setGestureEnabled(true);

        loginOnThePage("agent04", "Agent04pass");
        // The gesture enabled after agent03's login is gone once agent04 logs in, so agent04 is
        // asked to set one instead of going on.
        assertFalse(AppSettings.hasGesturePassword());
        assertNotNull(FlowSupport.waitForDialogWith("是否设置手势密码？"));
        assertNull(nextStarted(login));
    }

    @Test
    public void permissionAndActivityResultsReachThePluginStartedFromTheLoginPage() throws Exception {
        FlowSupport.Replies replies = new FlowSupport.Replies(login.engine.getCordovaWebView());
        pactera.execute("goToQRCode", new JSONArray(), replies);
        // With no args, goToQRCode asks for the camera using request code 1.
        assertEquals(1, shadowOf(login).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is passed to the activity, which hands it to the plugin that asked; the plugin
        // then starts the scanner.
        login.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(login).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner's result goes back through the activity to the same plugin, which answers
        // the original callback once with an OK result.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "TASK-0001"));
        assertEquals(1, replies.results.size());
        PluginResult result = replies.results.get(0);
        // getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertEquals("TASK-0001", new org.json.JSONObject(result.getMessage()).getString("result"));
    }
}

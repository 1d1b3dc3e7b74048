/*
 * Login screen hosting a Cordova web view on the local login page, with a "demo" JavaScript bridge
 * whose showInput call shows a custom keyboard on the UI thread. On create it sends a version
 * query carrying the stored zip version and a SHA-1 of the installed APK, loads the page, then
 * requests OSS bucket settings; VersionCheckCallback and OssConfigCallback handle the replies.
 * Activity and permission results go to the static currentPlugin. It installs a finished APK
 * download through FileCompletionCallback, saves pendingZipVersion through ContextReadyCallback,
 * and shows each keyboard mode label in the title.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.R;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.base.MVPBaseActivity;
import com.telvavo.adouble.aidr.callback.ContextReadyCallback;
import com.telvavo.adouble.aidr.callback.FileCompletionCallback;
import com.telvavo.adouble.aidr.common.CustomDialog;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.mvp.ActivityPresenter;
import com.telvavo.adouble.aidr.mvp.view.ActivityMvpView;
import com.telvavo.adouble.aidr.ui.view.MyKeyBoardViewWeb;
import com.telvavo.adouble.aidr.utils.ApkUpdateManager;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;

public class LoginActivity extends MVPBaseActivity<ActivityMvpView, ActivityPresenter> implements ActivityMvpView, CordovaInterface, FileCompletionCallback, ContextReadyCallback, MyKeyBoardViewWeb.KeyboardChangeListener {
    SystemWebView systemWebView;
    MyKeyBoardViewWeb keyboardView;
    RelativeLayout keyboardLayout;
    /**
     * Looked up with the same id as keyboardView, so both fields refer to the same view; the mode
     * listener is registered through this one.
     */
    private MyKeyBoardViewWeb backupKeyboardView;

    RelativeLayout mainLayout;
    String downloadUrl;
    /**
     * Saved as the new zipVersion in onReady; if it is still null then, putString(null) removes
     * the key, and checkVersion falls back to "1.00.00" next time.
     */
    String pendingZipVersion;
    /**
     * Static, so it is shared by all instances and outlives any single activity; it is assigned
     * outside this class.
     */
    public static CordovaPlugin currentPlugin;
    private CordovaWebView webView;
    SystemWebViewEngine engine;
    /**
     * Filled from androidx.core.R.id.title because of the R import, not from the app's own R used
     * for the other views.
     */
    private TextView titleView;
    private SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
    protected CordovaPlugin activityResultPlugin = null;
    protected boolean keepRunning = true;
    protected boolean keepRunningBackup;
    /**
     * Handed to Cordova plugins through getThreadPool; threads are created on demand and reused
     * while idle.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of what the login page's plugins started go back to the plugin that ran last.
        if (currentPlugin != null) {
            currentPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentPlugin != null) {
            try {
                // A JSONException from the plugin is only logged.
                currentPlugin.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Saves keepRunning before clearing it; a null plugin leaves keepRunning as is but still
        // stores null as the result plugin.
        this.activityResultPlugin = command;
        this.keepRunningBackup = this.keepRunning;
        if (command != null) {
            this.keepRunning = false;
        }
        super.startActivityForResult(intent, requestCode);
    }


    @Override
    public androidx.appcompat.app.AppCompatActivity getActivity() {
        return null;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultPlugin = plugin;
    }

    public class JsBridge {
        /**
         * Gives ShowKeyboardTask access to the outer activity's views.
         */
        final LoginActivity activity = LoginActivity.this;

        @JavascriptInterface
        public void showInput(int keyboardType) {
            runOnUiThread(new ShowKeyboardTask(JsBridge.this, keyboardType));
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.telvavo.adouble.aidr.R.layout.activity_login);
        SharedPreferences infoPrefs = PrefsUtils.getAppInfoPrefs(this);
        if (infoPrefs != null) {
            infoPrefs.getString("remind", "0");
        }
        titleView = (TextView) findViewById(R.id.title);
        systemWebView = (SystemWebView) findViewById(com.telvavo.adouble.aidr.R.id.systemWebView);
        WebSettings settings = systemWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Registered before the first page load, so login.html can call demo.showInput as soon as
        // it runs.
        systemWebView.addJavascriptInterface(new JsBridge(), "demo");
        mainLayout = (RelativeLayout) findViewById(com.telvavo.adouble.aidr.R.id.mainLayout);
        keyboardView = (MyKeyBoardViewWeb) findViewById(com.telvavo.adouble.aidr.R.id.keyboardView);
        keyboardLayout = (RelativeLayout) findViewById(com.telvavo.adouble.aidr.R.id.keyboardLayout);
        backupKeyboardView = (MyKeyBoardViewWeb) findViewById(com.telvavo.adouble.aidr.R.id.keyboardView);
        // This activity's onModeChanged receives the keyboard's label changes and writes them into
        // the title.
        backupKeyboardView.setKeyboardChangeListener(this);
        ConfigXmlParser configXmlParser = new ConfigXmlParser();
        configXmlParser.parse(this);
        // The engine gets the preferences now: the client's constructor reads them.
        engine = new SystemWebViewEngine(systemWebView, configXmlParser.getPreferences());
        systemWebView.setWebViewClient(new LoginWebViewClient(this, engine));
        webView = new CordovaWebViewImpl(engine);
        webView.init(new CordovaInterfaceImpl(this), configXmlParser.getPluginEntries(), configXmlParser.getPreferences());
        // The version query goes out before the login page starts loading, and the bucket query
        // after it.
        checkVersion();
        webView.loadUrl("file:///" + ServerConfig.contentDirectory + "pactera_other/login.html");
        loadAliyunBucket();
    }

    private void loadAliyunBucket() {
        // Fixed userCode and taskId values are sent with the "getAliyunBucket" request, and
        // OssConfigCallback receives this activity.
        String uploadQueryUrl = ServerConfig.UploadUrls.uploadQueryUrl;
        Map<String, String> params = new HashMap<>();
        params.put("userCode", "p0088");
        params.put("taskId", "12312312");
        GatewayClient.sendRequest(uploadQueryUrl, params, "getAliyunBucket", new OssConfigCallback(this));
    }

    private void checkVersion() {
        String baseQueryUrl = ServerConfig.BaseUrls.baseQueryUrl;
        String zipVersion = preferences.getString("zipVersion", "");
        // Both a missing and an empty stored zip version become "1.00.00"; deviceType and
        // appVersion are fixed strings.
        if (zipVersion.equals("")) {
            zipVersion = "1.00.00";
        }
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", "1");
        params.put("appVersion", "VER:1.00.03");
        params.put("zipVersion", zipVersion);
        params.put("sha1", computeApkSha1());
        LogUtils.debug("sha1", computeApkSha1());
        GatewayClient.sendRequest(baseQueryUrl, params, "versionInfo", new VersionCheckCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        engine.destroy();
    }

    @Override
    public void onBackPressed() {
        // Steps back in the page history while there is one; otherwise the activity finishes.
        if (webView.canGoBack()) {
            webView.getEngine().goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is routed to onBackPressed and consumed;
        // repeats from a held key get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads the installed APK at getPackageCodePath in 1024-byte chunks into a SHA-1 digest and
     * returns it as lowercase hex; any exception returns "".
     */
    public static String computeApkSha1() {
        MyApplication application = MyApplication.getInstance();
        String packageCodePath = application.getPackageCodePath();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            int len = 1024;
            int readlen;
            byte[] buffer = new byte[len];
            File file = new File(packageCodePath);
            FileInputStream inputStream = new FileInputStream(file);
            // read returns -1 at end of file, so the loop ends there.
            while ((readlen = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, readlen);
            }
            // Signum 1 makes the digest a positive number, and toString(16) drops leading zeros: a
            // digest beginning with byte 0x0a yields hex beginning "a", 39 characters instead of
            // 40.
            BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
            String apkSha = bigInteger.toString(16);
            LogUtils.info("checkApkSha", "apk sha=" + apkSha);
            inputStream.close();
            return apkSha;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void hideKeyboard() {
        // Posts HideKeyboardTask to the UI thread, so this may be called from any thread.
        runOnUiThread(new HideKeyboardTask(this));
    }

    @Override
    public void onComplete(Context context, File file, CustomDialog customDialog) {
        // The progress dialog closes before the APK file goes to ApkUpdateManager for
        // installation.
        customDialog.dismiss();
        ApkUpdateManager.installApk(context, file);
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return new ActivityPresenter();
    }

    @Override
    public void onReady(Context context) {
        // commit() writes synchronously, so the new zip version is on disk when this returns.
        preferences.edit().putString("zipVersion", pendingZipVersion).commit();
    }

    @Override
    public void onModeChanged(String newLabel) {
        titleView.setText(newLabel);
    }

}

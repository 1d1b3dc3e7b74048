/*
 * Hosts a Cordova web view that loads checkFace.html from the app's content directory and acts as
 * the CordovaInterface for its plugins. onCreate builds the stack in a fixed order: it parses
 * config.xml, creates the engine with the parsed preferences, installs CheckFaceWebViewClient,
 * wraps the engine in CordovaWebViewImpl, initializes it with the plugin entries, and then loads
 * the page. Plugins get a cached thread pool from getThreadPool. When they launch activities,
 * startActivityForResult records the calling plugin and saves the keepRunning flag. onDestroy
 * tears the engine down.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.MVPBaseActivity;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.mvp.ActivityPresenter;
import com.telvavo.adouble.aidr.mvp.view.ActivityMvpView;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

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

public class CheckFaceActivity extends MVPBaseActivity<ActivityMvpView, ActivityPresenter> implements ActivityMvpView, CordovaInterface {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (webViewHolder.canGoBack()) {
            webViewHolder.getEngine().goBack();
        } else {
            finish();
        }
    }

    SystemWebView webView;
    SystemWebViewEngine webViewEngine;
    private RelativeLayout webLayout;
    private CordovaWebView webViewHolder;

    private SharedPreferences prefs = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());

    protected CordovaPlugin activityResultPlugin = null;
    protected boolean keepRunning = true;
    protected boolean previousKeepRunning;

    /**
     * A cached pool that grows with demand and belongs to this activity instance; plugins submit
     * background work here.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkface);
        webView = findViewById(R.id.systemWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webLayout = findViewById(R.id.webLayout2);
        // parse(this) reads the app's Cordova config, which supplies both the preferences and the
        // plugin list used below.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        // The engine gets the preferences now: the client's constructor reads them, before
        // init would set them.
        webViewEngine = new SystemWebViewEngine(webView, parser.getPreferences());
        webView.setWebViewClient(new CheckFaceWebViewClient(this, webViewEngine));

        // The holder wraps the same engine the client was built with, so engine and client share
        // one preferences object.
        webViewHolder = new CordovaWebViewImpl(webViewEngine);
        webViewHolder.init(new CordovaInterfaceImpl(this), parser.getPluginEntries(), parser.getPreferences());
        // The relative path is appended directly, so contentDirectory must already end with a path
        // separator.
        webViewHolder.loadUrl("file:///" + ServerConfig.contentDirectory + "pactera_other/checkFace.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the web view is destroyed only once the activity's own
        // teardown has run.
        webViewEngine.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultPlugin = command;
        this.previousKeepRunning = this.keepRunning;
        if (command != null) {
            this.keepRunning = false;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean hasPermission(String perm) {
        return false;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return new ActivityPresenter();
    }
}

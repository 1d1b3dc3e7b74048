/*
 * Displays a local user agreement HTML page in a Cordova web view and acts as that view's
 * CordovaInterface. onCreate builds in this order: views, JavaScript settings, both title-button
 * listeners (each just finishes), config.xml parsing, engine, client, CordovaWebViewImpl init,
 * page load. The back key steps back through page history before closing, and onDestroy destroys
 * the engine built here.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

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

/**
 * ShowUserAgreementActivity
 * 服务协议
 */
public class ShowUserAgreementActivity extends MVPBaseActivity<ActivityMvpView, ActivityPresenter> implements ActivityMvpView, CordovaInterface {

    private SharedPreferences prefs = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
    protected CordovaPlugin activityResultPlugin = null;
    /**
     * Starts true. startActivityForResult sets it false only when given a non-null plugin, after
     * first copying the old value to previousResultFlag.
     */
    protected boolean resultNotPending = true;
    protected boolean previousResultFlag;
    SystemWebView systemWebView;
    private CordovaWebView webView;
    SystemWebViewEngine webViewEngine;


    @Override
    public androidx.appcompat.app.AppCompatActivity getActivity() {
        return null;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    /**
     * Cached pool handed to Cordova plugins through getThreadPool; threads are created on demand.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();


    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultPlugin = plugin;

    }


    /**
     * Stores the plugin as result receiver even if it is null, remembers the prior pending flag,
     * marks a result pending only for a non-null plugin, then starts the activity.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultPlugin = command;
        previousResultFlag = resultNotPending;
        if (command != null) {
            resultNotPending = false;
        }
        super.startActivityForResult(intent, requestCode);
    }


    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // canGoBack is asked of the Cordova wrapper, while goBack goes through its engine.
        if (webView.canGoBack()) {
            webView.getEngine().goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.javascriptarea2);

        // The layout javascriptarea2 must hold the webView, close_btn and back_Btn ids, or the
        // lookups below return null and the calls on them throw.
        systemWebView = (SystemWebView) findViewById(R.id.webView);
        systemWebView.getSettings().setJavaScriptEnabled(true);
        systemWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        findViewById(R.id.close_btn).setOnClickListener(new UserAgreementCloseListener(this));
        findViewById(R.id.back_Btn).setOnClickListener(new UserAgreementBackListener(this));

        // Plugin entries and preferences are read from the app's Cordova config.xml. They are
        // parsed first: the engine gets the preferences now, since the client's constructor reads
        // them.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        webViewEngine = new SystemWebViewEngine(systemWebView, parser.getPreferences());
        systemWebView.setWebViewClient(new AgreementWebViewClient(this, webViewEngine));
        // The wrapper takes the same engine the client was built with, so both drive one WebView.
        webView = new CordovaWebViewImpl(webViewEngine);
        // CordovaInterfaceImpl wraps this activity; plugin entries and preferences come from the
        // parser filled above.
        webView.init(new CordovaInterfaceImpl(this)
                , parser.getPluginEntries(), parser.getPreferences());
        // Local path built on ServerConfig.contentDirectory; userAgreement.html must be present under
        // pactera_other there.
        webView.loadUrl("file:///" + ServerConfig.contentDirectory + "pactera_other/userAgreement.html");
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return new ActivityPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webViewEngine is assigned only in onCreate, and the CordovaWebViewImpl gets no separate
        // destroy call here.
        webViewEngine.destroy();
    }

    /**
     * The first back press (repeat count 0) goes to onBackPressed: back through the page's
     * history, else close. Held repeats fall through to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键的首次按下
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // Returning true consumes the event, so the default back handling does not also run.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Cordova screen with a title bar that loads a page described by the "json" intent extra and can
 * offer a popup menu. onCreate sets the layout, registers this activity with Pactera, wires the
 * bar buttons, and parses the title, URL and menu entries from the JSON. Loading a URL makes
 * Cordova build its web view through makeWebView, which reuses the web view from this layout and
 * installs TitleWebViewClient. onMessage hands parsed messages to TopBarLoadRunnable on the UI
 * thread, and onDone closes the screen.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.callback.MessageCallback;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.cordova.DoneListener;
import com.telvavo.adouble.aidr.cordova.Pactera;
import com.telvavo.adouble.aidr.model.TopBarBean;
import com.telvavo.adouble.aidr.ui.adapter.TopBarAdapter;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class NewHaveTitleCordovaWebView extends CordovaActivity implements MessageCallback, DoneListener {
    private ImageButton backButton;
    private Button actionButton;
    TextView titleView;
    private TextView menuTextView;
    TopBarAdapter menuAdapter;
    MenuPopupWindow menuPopup;
    private String url;
    ListView menuListView;
    WebView webView;
    List<TopBarBean> topBarItems = new ArrayList();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    protected CordovaPlugin plugin = null;
    protected boolean keepRunning = true;

    /**
     * Inflates the menu layout and, while doing so, sets the activity's menuListView and binds it
     * to menuAdapter, so the adapter must exist before construction; width and height are in
     * pixels.
     */
    class MenuPopupWindow extends PopupWindow {
        private View contentView;

        public MenuPopupWindow(Activity context, int width, int height) {
            this.contentView = LayoutInflater.from(context).inflate(2131361910, null);
            NewHaveTitleCordovaWebView.this.menuListView = (ListView) this.contentView.findViewById(2131230947);
            NewHaveTitleCordovaWebView.this.menuListView.setAdapter(NewHaveTitleCordovaWebView.this.menuAdapter);
            setContentView(this.contentView);
            setWidth(width);
            setHeight(height);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Does not set a content view, so the layout from onCreate stays in place; it only applies the
     * configured background colour and takes focus.
     */
    @Override
    protected void createViews() {
        if (this.preferences.contains("BackgroundColor")) {
            this.appView.getView().setBackgroundColor(this.preferences.getInteger("BackgroundColor", Color.BLACK));
        }
        this.appView.getView().requestFocusFromTouch();
    }

    /**
     * Cordova calls this while initialising. It looks up the SystemWebView in the current layout,
     * so setContentView must already have run.
     */
    @Override
    protected CordovaWebView makeWebView() {
        this.webView = (SystemWebView) findViewById(2131230808);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.requestFocus();
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // The engine gets the activity's preferences now: the client's constructor reads them.
        SystemWebViewEngine engine = new SystemWebViewEngine((SystemWebView) this.webView, this.preferences);
        this.webView.setWebViewClient(new TitleWebViewClient(this, engine));
        return new CordovaWebViewImpl(engine);
    }

    /**
     * Goes back through the page history before closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361833);
        // The back keys use the layout's web view, also when no page is loaded into it.
        this.webView = (WebView) findViewById(2131230808);
        Pactera.setPluginListener(this);
        Pactera.setLoginCallback(this);
        Intent intent = getIntent();
        this.backButton = (ImageButton) findViewById(2131230879);
        this.backButton.setOnClickListener(new WebViewBackClickListener(this));
        this.menuTextView = (TextView) findViewById(2131230847);
        this.menuTextView.setOnClickListener(new MenuClickListener(this));
        this.actionButton = (Button) findViewById(2131230880);
        this.actionButton.setOnClickListener(new WebFinishClickListener(this));
        this.titleView = (TextView) findViewById(2131230882);
        this.menuAdapter = new TopBarAdapter(this, this.topBarItems);
        // Built before the JSON is parsed, so menuListView exists when the item click listener is
        // set below.
        this.menuPopup = new MenuPopupWindow(this, 300, 500);
        if (intent != null) {
            String json = intent.getStringExtra("json");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = JSON.parseObject(json);
                LogUtils.debug("TAG", jsonObject.getString("title"));
                this.titleView.setText(jsonObject.getString("title"));
                String urlType = jsonObject.getString("urlType");
                jsonObject.getString("moduleCode");
                this.url = jsonObject.getString("url");
                if ("01".equals(urlType)) {
                    this.url = "file:///" + ServerConfig.contentDirectory + this.url;
                    loadUrl(this.url);
                } else if ("02".equals(urlType)) {
                }
                JSONArray menuArray = jsonObject.getJSONArray("menuArray");
                // Menu entries are read only when there are at least two; with none or one, the
                // menu stays empty and list clicks get no listener.
                if (menuArray == null || menuArray.size() <= 1) {
                    if (menuArray != null) {
                        menuArray.size();
                    }
                } else {
                    for (int i = 0; i < menuArray.size(); i++) {
                        JSONObject item = menuArray.getJSONObject(i);
                        this.topBarItems.add(new TopBarBean(item.getString("name"), item.getString("iconUrl"), item.getString("funcation"), item.getString("params")));
                    }
                    this.menuAdapter.setItems(this.topBarItems);
                    this.menuListView.setOnItemClickListener(new IntentMenuItemClickListener(this));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the runnable through runOnUiThread, so it executes on the main thread whichever thread
     * calls this method.
     */
    @Override
    public void onMessage(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        LogUtils.debug("TAG---SuccessListener", jsonObject.toString());
        runOnUiThread(new TopBarLoadRunnable(this, jsonObject));
    }

    /**
     * Closes the screen when the done event arrives.
     */
    @Override
    public void onDone() {
        LogUtils.error(TAG, "onClickback: ");
        finish();
    }
}

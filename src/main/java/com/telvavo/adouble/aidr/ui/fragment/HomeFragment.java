/*
 * Shows a local HTML page from the content directory in a Cordova web view. onCreateView builds
 * the view from fragment_main through a context-wrapped inflater, turns on JavaScript, and builds
 * an engine with the config.xml preferences and a custom web view client, then initialises the
 * Cordova web view. onActivityCreated runs later in the fragment lifecycle: it hands that web view
 * to TabActivity's static field and loads the page. Back presses walk the web history first and
 * then fall to BackPressHelper, and onDestroy releases the web view.
 */
package com.telvavo.adouble.aidr.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.MVPBaseFragment;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.cordova.CordovaContextWrapper;
import com.telvavo.adouble.aidr.presenter.TabPagePresenter;
import com.telvavo.adouble.aidr.presenter.view.TabPageView;
import com.telvavo.adouble.aidr.ui.TabActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

//首页界面，通过 Cordova WebView 加载本地的 index.html 页面。
public class HomeFragment extends MVPBaseFragment<TabPageView, TabPagePresenter> implements BackPressHandler , TabPageView {
    private String tag = "HomeFragment";
    /**
     * Assigned in onCreateView; handleBackPressed and onActivityCreated use it without a null
     * check, so they rely on the view having been created first.
     */
    private   CordovaWebView webView;
    private     Context context;

    /**
     * When the page has history, goes back one page and reports the press as consumed; only with
     * no history left is the decision handed to BackPressHelper, with this fragment as its
     * argument.
     */
    @Override
    public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.getEngine().goBack();
            return true;
        }
        return BackPressHelper.handleBackPressed(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // TabActivity holds one static reference, and the tab fragments here all write to it, so
        // it ends up pointing at whichever web view reached this step last.
        TabActivity.cordovaWebView =webView;
            // ServerConfig.contentDirectory is joined straight in front of the relative page path, so it has
            // to end with a separator.
            webView.loadUrl("file:///" + ServerConfig.contentDirectory + "pactera_other/index.html");

    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = inflater.getContext();
        // This one interface object goes both to the context wrapper and to webView.init below, so
        // both work against the same instance.
        CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl((AppCompatActivity) getActivity());
        CordovaContextWrapper cordovaContextWrapper =  new CordovaContextWrapper(getActivity(), cordovaInterface);
        // Views inflated through the clone get the wrapper as their Context, including the
        // SystemWebView looked up next.
        LayoutInflater layoutInflaterClone= inflater.cloneInContext( cordovaContextWrapper);
        View view = layoutInflaterClone.inflate(R.layout.fragment_main, container, false);
        SystemWebView systemWebView = view.findViewById(R.id.main_web_view);
        WebSettings webSettings = systemWebView.getSettings();
        // Scripts in the loaded page may run and may open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Parses the app's Cordova config.xml; its preferences feed the engine and init, and its
        // plugin entries feed init.
        ConfigXmlParser configXmlParser = new ConfigXmlParser();
        configXmlParser.parse(getActivity());
        // The engine gets the preferences now: the client's constructor reads them, before
        // webView.init would set them.
        SystemWebViewEngine engine = new SystemWebViewEngine(systemWebView, configXmlParser.getPreferences());
        HomeWebViewClient homeWebViewClient =new HomeWebViewClient(this,engine);
        // Set on the Android view itself, so that view's page events reach this client, which
        // holds both the fragment and the engine.
        systemWebView.setWebViewClient(homeWebViewClient);
        webView =new CordovaWebViewImpl(engine);
        // The web view is usable only after this step, which is why loading the page waits for
        // onActivityCreated.
        webView.init(cordovaInterface,configXmlParser.getPluginEntries(),configXmlParser.getPreferences());

        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment can be destroyed without its view ever being created, in which case webView
        // was never assigned.
        if(webView!=null){
            webView.handleDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    protected TabPagePresenter createPresenter() {
        return new TabPagePresenter();
    }

}

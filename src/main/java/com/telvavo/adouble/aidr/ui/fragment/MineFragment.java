/*
 * Shows my_page.html from the content directory in a Cordova web view. It is built the same way as
 * the index page fragment, but its own MineWebViewClient receives the page events. onCreateView
 * inflates fragment_main through a context-wrapped inflater, enables JavaScript, and builds an
 * engine with config.xml preferences before initialising the Cordova web view. onActivityCreated,
 * which runs afterwards, publishes the web view to TabActivity and loads the page. Back presses
 * use the web history before BackPressHelper, and onDestroy releases the web view.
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

public class MineFragment extends MVPBaseFragment<TabPageView, TabPagePresenter> implements BackPressHandler  , TabPageView {
    private String tag = "HomeFragment";
    /**
     * Assigned in onCreateView; later callbacks use it unchecked and assume that step ran.
     */
    private   CordovaWebView webView;
    private   Context context;

    /**
     * Consumes the press by stepping back in the web history when possible; with no history,
     * BackPressHelper decides for this fragment.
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
        // Writes this web view into TabActivity's single static slot, replacing any tab's web view
        // stored before.
        TabActivity.cordovaWebView =webView;
        // ServerConfig.contentDirectory must end with a separator because it is concatenated directly before
        // the page path.
        webView.loadUrl("file:///" + ServerConfig.contentDirectory + "pactera_other/my_page.html");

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
        // Shared between the context wrapper and webView.init so both use one interface instance.
        CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl((AppCompatActivity) getActivity());
        CordovaContextWrapper cordovaContextWrapper =  new CordovaContextWrapper(getActivity(), cordovaInterface);
        // The clone gives every inflated view, the SystemWebView included, the wrapper as its
        // Context.
        LayoutInflater layoutInflaterClone= inflater.cloneInContext( cordovaContextWrapper);
        View view = layoutInflaterClone.inflate(R.layout.fragment_main, container, false);
        SystemWebView systemWebView = view.findViewById(R.id.main_web_view);
        WebSettings webSettings = systemWebView.getSettings();
        // Lets the page's scripts run and open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        ConfigXmlParser configXmlParser = new ConfigXmlParser();
        // Reads config.xml through the activity; preferences go to the engine and init, and plugin
        // entries go to init.
        configXmlParser.parse(getActivity());
        // The engine gets the preferences now: the client's constructor reads them, before
        // webView.init would set them.
        SystemWebViewEngine engine = new SystemWebViewEngine(systemWebView, configXmlParser.getPreferences());
        MineWebViewClient mineWebViewClient =new MineWebViewClient(this,engine);
        // The client is attached to the Android view directly and receives both this fragment and
        // the engine.
        systemWebView.setWebViewClient(mineWebViewClient);
        webView =new CordovaWebViewImpl(engine);
        // Only after init can the web view load a page, which onActivityCreated does.
        webView.init(cordovaInterface,configXmlParser.getPluginEntries(),configXmlParser.getPreferences());

        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against destruction before onCreateView assigned the web view.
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

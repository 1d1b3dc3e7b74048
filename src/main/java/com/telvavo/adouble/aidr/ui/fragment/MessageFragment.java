/*
 * Shows Message_center.html from the content directory in a Cordova web view, set up more simply
 * than the other tab fragments. The layout is inflated with the plain inflater. The engine gets no
 * preferences at construction, and no custom web view client or WebSettings changes are made here.
 * onCreateView builds and initialises the web view, onActivityCreated loads the page and hands the
 * web view to TabActivity, and onDestroy releases it.
 */
package com.telvavo.adouble.aidr.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.MVPBaseFragment;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.presenter.MessagePresenter;
import com.telvavo.adouble.aidr.presenter.view.MessageView;
import com.telvavo.adouble.aidr.ui.TabActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MessageFragment extends MVPBaseFragment<MessageView , MessagePresenter> implements BackPressHandler , MessageView {
    private String tag = "MyFragment";

    /**
     * Assigned in onCreateView; the back handler and onActivityCreated dereference it unchecked.
     */
    private   CordovaWebView webView;
    private   Context context;

    /**
     * With no page history this returns false right away instead of asking a helper, leaving the
     * press to whoever called it.
     */
    @Override
    public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.getEngine().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same content directory as the other tab pages; only the page name differs.
        webView.loadUrl("file:///" + ServerConfig.contentDirectory + "pactera_other/Message_center.html");
        // Replaces whatever web view another tab stored in this shared static field.
        TabActivity.cordovaWebView = webView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        SystemWebView systemWebView = view.findViewById(R.id.main_web_view);
        ConfigXmlParser configXmlParser = new ConfigXmlParser();
        configXmlParser.parse(getActivity());
        // The single-argument engine constructor takes no preferences, so they reach the web view
        // only through init on the next line.
        webView =new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));
        // The CordovaInterfaceImpl is created inline, so it is shared with no context wrapper as
        // it is in the other tabs.
        webView.init(new CordovaInterfaceImpl((AppCompatActivity) getActivity()),configXmlParser.getPluginEntries(),configXmlParser.getPreferences());

        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the release when the view was never created, since webView is only assigned in
        // onCreateView.
        if(webView!=null){
            webView.handleDestroy();
        }

    }


    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

}

package com.telvavo.adouble.aidr.ui;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the titled web screen.
 */
class TitleWebViewClient extends SystemWebViewClient {
    final NewHaveTitleCordovaWebView activity;

    TitleWebViewClient(NewHaveTitleCordovaWebView activity, SystemWebViewEngine engine) {
        super(engine);
        this.activity = activity;
    }
}

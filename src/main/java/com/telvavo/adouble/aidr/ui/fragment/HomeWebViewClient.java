package com.telvavo.adouble.aidr.ui.fragment;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the home tab.
 */
class HomeWebViewClient extends SystemWebViewClient {
    final HomeFragment fragment;

    HomeWebViewClient(HomeFragment fragment, SystemWebViewEngine engine) {
        super(engine);
        this.fragment = fragment;
    }
}

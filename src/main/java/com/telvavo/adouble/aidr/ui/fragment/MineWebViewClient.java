package com.telvavo.adouble.aidr.ui.fragment;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the mine tab.
 */
class MineWebViewClient extends SystemWebViewClient {
    final MineFragment fragment;

    MineWebViewClient(MineFragment fragment, SystemWebViewEngine engine) {
        super(engine);
        this.fragment = fragment;
    }
}

package com.telvavo.adouble.aidr.ui;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the login screen.
 */
class LoginWebViewClient extends SystemWebViewClient {
    final LoginActivity activity;

    LoginWebViewClient(LoginActivity activity, SystemWebViewEngine engine) {
        super(engine);
        this.activity = activity;
    }
}

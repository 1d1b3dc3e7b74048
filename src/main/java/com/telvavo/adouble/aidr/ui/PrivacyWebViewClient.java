package com.telvavo.adouble.aidr.ui;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the privacy-policy screen.
 */
class PrivacyWebViewClient extends SystemWebViewClient {
    final ShowPrivacyActivity activity;

    PrivacyWebViewClient(ShowPrivacyActivity activity, SystemWebViewEngine engine) {
        super(engine);
        this.activity = activity;
    }
}

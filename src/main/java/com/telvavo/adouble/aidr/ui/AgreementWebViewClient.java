package com.telvavo.adouble.aidr.ui;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the user-agreement screen.
 */
class AgreementWebViewClient extends SystemWebViewClient {
    final ShowUserAgreementActivity activity;

    AgreementWebViewClient(ShowUserAgreementActivity activity, SystemWebViewEngine engine) {
        super(engine);
        this.activity = activity;
    }
}

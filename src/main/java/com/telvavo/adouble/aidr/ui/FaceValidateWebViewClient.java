package com.telvavo.adouble.aidr.ui;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the identity check screen (idVerify.html).
 */
class FaceValidateWebViewClient extends SystemWebViewClient {
    final IsFaceValidateActivity activity;

    FaceValidateWebViewClient(IsFaceValidateActivity activity, SystemWebViewEngine engine) {
        super(engine);
        this.activity = activity;
    }
}

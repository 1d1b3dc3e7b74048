package com.telvavo.adouble.aidr.ui;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the witness photo screen (idWitness.html).
 */
class ValidateWebViewClient extends SystemWebViewClient {
    final TakePhotoValidateActivity activity;

    ValidateWebViewClient(TakePhotoValidateActivity activity, SystemWebViewEngine engine) {
        super(engine);
        this.activity = activity;
    }
}

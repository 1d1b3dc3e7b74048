package com.telvavo.adouble.aidr.ui;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the face check screen (checkFace.html).
 */
class CheckFaceWebViewClient extends SystemWebViewClient {
    final CheckFaceActivity activity;

    CheckFaceWebViewClient(CheckFaceActivity activity, SystemWebViewEngine engine) {
        super(engine);
        this.activity = activity;
    }
}

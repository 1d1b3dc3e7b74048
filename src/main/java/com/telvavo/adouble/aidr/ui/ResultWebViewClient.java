package com.telvavo.adouble.aidr.ui;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the in-review screen (inReview.html).
 */
class ResultWebViewClient extends SystemWebViewClient {
    final TakePhotoValidateResultActivity activity;

    ResultWebViewClient(TakePhotoValidateResultActivity activity, SystemWebViewEngine engine) {
        super(engine);
        this.activity = activity;
    }
}

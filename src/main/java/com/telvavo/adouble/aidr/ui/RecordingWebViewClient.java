package com.telvavo.adouble.aidr.ui;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Adds no behaviour to SystemWebViewClient; it only keeps a reference to the sound recording
 * screen.
 */
class RecordingWebViewClient extends SystemWebViewClient {
    final SoundRecordingActivity activity;

    RecordingWebViewClient(SoundRecordingActivity activity, SystemWebViewEngine engine) {
        super(engine);
        this.activity = activity;
    }
}

/*
 * Web view client for the playback screen's Cordova page; it overrides nothing, so all page
 * handling comes from SystemWebViewClient and the engine given to it.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

class CordovaWebViewClient extends SystemWebViewClient {
  final VideoPlayActivity activity;
  
  CordovaWebViewClient(VideoPlayActivity activity, SystemWebViewEngine engine) {
    super(engine);
    this.activity = activity;
  }
}

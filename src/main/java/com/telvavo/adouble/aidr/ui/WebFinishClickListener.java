/*
 * Closes the titled web view screen on click, whatever the inner web view's history holds.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class WebFinishClickListener implements View.OnClickListener {
    final NewHaveTitleCordovaWebView webView;

    WebFinishClickListener(NewHaveTitleCordovaWebView webView) { this.webView = webView; }

    public void onClick(View v) { webView.finish(); }
}

/*
 * Back button of the titled web view screen: steps back through the inner web view's history, or
 * closes the screen once no earlier page remains.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener{
    final NewHaveTitleCordovaWebView webView;

    BackClickListener(NewHaveTitleCordovaWebView webView) { this.webView = webView; }

    public void onClick(View v) {
        if (webView.webView.canGoBack()){
            webView.webView.goBack();
        }else {
            webView.finish();
        }

    }
}

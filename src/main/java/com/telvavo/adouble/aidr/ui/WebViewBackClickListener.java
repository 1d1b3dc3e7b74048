/*
 * Reads the screen's webView field on each click, so that field must be set before the title bar
 * can be tapped; with no history left, the whole screen finishes.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * WebViewBackClickListener
 * 标题栏返回按钮监听：网页可后退则后退，否则关闭页面
 */
class WebViewBackClickListener implements View.OnClickListener {
    final NewHaveTitleCordovaWebView view;
    WebViewBackClickListener(NewHaveTitleCordovaWebView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.webView.canGoBack()) {
            view.webView.goBack();
        } else {
            view.finish();
        }
    }
}

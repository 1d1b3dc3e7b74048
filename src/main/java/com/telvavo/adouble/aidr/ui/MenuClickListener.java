package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * The title bar's menu text: opens the page's menu (set from the intent or by setMenu) below it.
 */
class MenuClickListener implements View.OnClickListener {
    final NewHaveTitleCordovaWebView webView;

    MenuClickListener(NewHaveTitleCordovaWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        webView.menuPopup.showAsDropDown(v);
    }
}

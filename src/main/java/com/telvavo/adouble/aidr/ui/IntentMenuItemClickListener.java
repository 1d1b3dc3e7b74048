package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item clicks of the menu given in the opening intent's JSON.
 * Calls the JavaScript function named by the tapped top-bar item, with its params inserted as-is
 * between single quotes. The "sys_share" item does nothing here.
 */
class IntentMenuItemClickListener implements AdapterView.OnItemClickListener {
    final NewHaveTitleCordovaWebView webView;

    IntentMenuItemClickListener(NewHaveTitleCordovaWebView webView) {
        this.webView = webView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String funcation = webView.topBarItems.get(position).getFuncation();
        String params = webView.topBarItems.get(position).getParams();

        if ("sys_share".equals(funcation)){
            return;
        }

        webView.loadUrl("javascript:" + funcation + "('" + params + "');");
    }
}

package com.telvavo.adouble.aidr.ui;

import android.view.View;
import android.widget.AdapterView;

import com.telvavo.adouble.aidr.model.TopBarBean;

/**
 * Calls the JavaScript function named by the tapped top-bar item, with its params inserted as-is
 * between single quotes. The "sys_share" item does nothing here.
 */
class TopBarItemClickListener implements AdapterView.OnItemClickListener {
    final NewHaveTitleCordovaWebView webView;

    TopBarItemClickListener(NewHaveTitleCordovaWebView paramNewHaveTitleCordovaWebView) {
        webView = paramNewHaveTitleCordovaWebView;
    }

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {

        String str1 = ((TopBarBean) webView.topBarItems.get(paramInt)).getFuncation();
        String str2 = ((TopBarBean) webView.topBarItems.get(paramInt)).getParams();

        if ("sys_share".equals(str1)){
            return;
        }

        webView.loadUrl("javascript:" + str1 + "('" + str2 + "');");
    }
}

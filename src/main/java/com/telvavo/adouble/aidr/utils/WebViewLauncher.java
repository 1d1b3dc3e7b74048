/*
 * Opens NewHaveTitleCordovaWebView with the given JSON text as the "json" extra.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.content.Intent;

import com.telvavo.adouble.aidr.ui.NewHaveTitleCordovaWebView;

/**
 * 功能 : webView 跳转工具类
 **/

public class WebViewLauncher {
    public static void openWebView(Context context, String json) {
        Intent intent = new Intent(context, NewHaveTitleCordovaWebView.class);
        intent.putExtra("json", json);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity.
        context.startActivity(intent);
    }

}

/*
 * Runnable posted by the login page's JavaScript bridge; it attaches the custom keyboard to the
 * login web view with the requested keyboard type, the main layout and the keyboard container.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.ui.view.MyKeyBoardViewWeb;

class ShowKeyboardTask implements Runnable {
    final LoginActivity.JsBridge bridge;
    final int keyboardType;

    ShowKeyboardTask(LoginActivity.JsBridge jsBridge, int keyboardType) {
        bridge = jsBridge;
        this.keyboardType = keyboardType;
    }

    @Override
    public void run() {
        // A showInput call while the keyboard is already visible is ignored, so an open keyboard
        // keeps its current type.
        if (bridge.activity.keyboardView.getVisibility() != View.VISIBLE) {
            MyKeyBoardViewWeb keyboardView = bridge.activity.keyboardView;
            LoginActivity activity = bridge.activity;
            keyboardView.attachToWebView(activity.systemWebView, keyboardType, activity.mainLayout, bridge.activity.keyboardLayout);
        }
    }
}

/*
 * Runnable for LoginActivity that collapses the custom keyboard panel, but only while that panel
 * is visible. Otherwise it does nothing.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class HideKeyboardTask implements Runnable {
    final LoginActivity activity;

    HideKeyboardTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.keyboardView.getVisibility() == View.VISIBLE) {
            this.activity.keyboardView.hidePanel();
        }
    }
}

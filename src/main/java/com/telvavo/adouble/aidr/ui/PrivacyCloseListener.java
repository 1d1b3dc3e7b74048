/*
 * Back button handler for the privacy page; it closes the activity outright and does not step back
 * through the page's history.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * PrivacyCloseListener
 * 隐私政策关闭监听
 */
class PrivacyCloseListener implements View.OnClickListener {
    final ShowPrivacyActivity activity;

    PrivacyCloseListener(ShowPrivacyActivity showPrivacyActivity) {
        this.activity = showPrivacyActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

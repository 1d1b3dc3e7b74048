/*
 * Close button listener that finishes the privacy screen.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ShowPrivacyCloseListener implements View.OnClickListener {
    final ShowPrivacyActivity activity;

    ShowPrivacyCloseListener(ShowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

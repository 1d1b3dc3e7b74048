/*
 * Close button listener that finishes the pattern password settings screen.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class SettingPatternPswCloseListener implements View.OnClickListener {
    final SettingPatternPswActivity activity;

    SettingPatternPswCloseListener(SettingPatternPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

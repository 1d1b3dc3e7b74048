/*
 * Stores the current app version under "loginVersion", then opens the login screen and closes the
 * welcome screen.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telvavo.adouble.aidr.utils.FileHelper;

class WelcomeLoginClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    WelcomeLoginClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // commit saves the version synchronously before the activity finishes.
        this.activity.preferences.edit().putString("loginVersion", FileHelper.getVersion(this.activity)).commit();
        Activity activity = this.activity;
        this.activity.startActivity(new Intent(activity, LoginActivity.class));
        this.activity.finish();
    }
}

/*
 * Logs the user out. It removes the stored account keys from the app info preferences, clears the
 * in-memory cache, and turns off the logged-in and fingerprint login settings. It then opens
 * LoginActivity and closes the dialog.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.ui.LoginActivity;
import com.telvavo.adouble.aidr.ui.AppSettings;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

class LogoutListener implements View.OnClickListener {
    LogoutListener(FingerprintLoginDialog loginDialog, Context context) {
        this.loginDialog = loginDialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences appInfoPrefs = PrefsUtils.getAppInfoPrefs(context);
        SharedPreferences.Editor edit = appInfoPrefs.edit();
        edit.remove("userCode");
        edit.remove("password");
        edit.remove("passwordBtn");
        edit.remove("sex");
        edit.remove(MyApplication.playSetKey);
        // commit writes synchronously, so the keys are gone before LoginActivity starts.
        edit.commit();
        MyApplication.getCache().clear();
        AppSettings.setLoggedIn(false);
        // With this setting off, the fingerprint button stays hidden the next time the dialog is
        // built.
        AppSettings.setFingerprintLoginEnabled(false);
        context.startActivity(new Intent(context, LoginActivity.class));
        loginDialog.dismiss();
    }

    final FingerprintLoginDialog loginDialog;
    final Context context;
}

/*
 * Receives fingerprint match results for the login dialog. A match stops identification and starts
 * the login and UUID requests, while failures and mismatches only show toasts.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.widget.Toast;

class FingerprintVerifyCallback implements com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener {
    FingerprintVerifyCallback(FingerprintLoginDialog loginDialog, Context context) {
        this.loginDialog = loginDialog;
        this.context = context;
    }

    @Override
    public void onSucceed() {
        loginDialog.fingerprintIdentify.cancelIdentify();
        loginDialog.login();
        // The two requests run in parallel, and their callbacks decide together when to open the
        // main screen.
        loginDialog.fetchUuid();

    }

    @Override
    public void onFailed(boolean isStartRecognize) {
        Toast.makeText(context, "验证失败指纹暂被锁定", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNotMatch(int retryCount) {
        // retryCount is shown as the fingerprint library gives it.
        Toast.makeText(context, "验证失败，您还有" + retryCount + "次", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStartFailedByDeviceLocked() {

    }

    final FingerprintLoginDialog loginDialog;
    final Context context;
}

package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.widget.Toast;

class FingerprintVerifyCallback implements com.wei.android.lib.fingerprintidentify.b.d_2.b_2 {
    FingerprintVerifyCallback(FingerprintLoginDialog loginDialog, Context context) {
        this.loginDialog = loginDialog;
        this.context = context;
    }

    @Override
    public void a() {
        loginDialog.fingerprintIdentify.a();
        loginDialog.login();
        loginDialog.fetchUuid();

    }

    @Override
    public void a(boolean isStartRecognize) {
        Toast.makeText(context, "验证失败指纹暂被锁定", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(int retryCount) {
        Toast.makeText(context, "验证失败，您还有" + retryCount + "次", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void b() {

    }

    final FingerprintLoginDialog loginDialog;
    final Context context;
}

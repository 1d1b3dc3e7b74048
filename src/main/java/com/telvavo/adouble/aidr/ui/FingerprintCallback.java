package com.telvavo.adouble.aidr.ui;

import android.content.Context;
import android.widget.Toast;

class FingerprintCallback implements com.wei.android.lib.fingerprintidentify.b.d_2.b_2 {
    final CheckPatternPswActivity activity;

    final Context context;

    FingerprintCallback(CheckPatternPswActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Calls fingerprintIdentify.a() first, then logs in with stored credentials, then fetches the
     * UUID.
     */
    public void a() {
        this.activity.fingerprintIdentify.a();
        this.activity.loginWithStoredCredentials();
        this.activity.fetchUuid();
    }

    /**
     * Shows the count passed in.
     */
    public void a(int remaining) {
        Toast.makeText(this.context, "验证失败，您还有" + remaining + "次", 0).show();
    }

    /**
     * locked is not read; the same toast appears either way.
     */
    public void a(boolean locked) {
        Toast.makeText(this.context, "验证失败指纹暂被锁定", 0).show();
    }

    public void b() {
    }
}

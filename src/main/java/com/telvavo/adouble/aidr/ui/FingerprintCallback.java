/*
 * Receives fingerprint identification results for CheckPatternPswActivity. A match continues into
 * login and the UUID fetch, while a mismatch or lockout only shows a short toast on the stored
 * context.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Context;
import android.widget.Toast;

class FingerprintCallback implements com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener {
    final CheckPatternPswActivity activity;

    final Context context;

    FingerprintCallback(CheckPatternPswActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Calls fingerprintIdentify.cancelIdentify() first, then logs in with stored credentials, then fetches the
     * UUID.
     */
    public void onSucceed() {
        this.activity.fingerprintIdentify.cancelIdentify();
        this.activity.loginWithStoredCredentials();
        this.activity.fetchUuid();
    }

    /**
     * The remaining attempt count reported by the library is concatenated straight into the toast
     * text.
     */
    public void onNotMatch(int remaining) {
        Toast.makeText(this.context, "验证失败，您还有" + remaining + "次", Toast.LENGTH_SHORT).show();
    }

    /**
     * The same lockout toast is shown whatever value the locked flag holds.
     */
    public void onFailed(boolean locked) {
        Toast.makeText(this.context, "验证失败指纹暂被锁定", Toast.LENGTH_SHORT).show();
    }

    public void onStartFailedByDeviceLocked() {
    }
}

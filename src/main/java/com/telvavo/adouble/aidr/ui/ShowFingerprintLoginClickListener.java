/*
 * Click handler that passes the tap straight to the activity's showFingerprintLogin, so the
 * fingerprint logic stays in the activity.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

// 指纹验证按钮点击
class ShowFingerprintLoginClickListener implements View.OnClickListener {
    final CheckPatternPswActivity activity;

    ShowFingerprintLoginClickListener(CheckPatternPswActivity checkPatternPswActivity) {
        this.activity = checkPatternPswActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showFingerprintLogin();
    }
}

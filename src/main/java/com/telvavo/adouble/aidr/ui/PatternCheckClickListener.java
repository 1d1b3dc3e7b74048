package com.telvavo.adouble.aidr.ui;

import android.view.View;

// 指纹验证按钮点击
class PatternCheckClickListener implements View.OnClickListener {
    final CheckPatternPswActivity activity;

    PatternCheckClickListener(CheckPatternPswActivity checkPatternPswActivity) {
        this.activity = checkPatternPswActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showFingerprintLogin();
    }
}

/*
 * Back button handler for the user agreement page; it finishes the activity directly and skips the
 * page history that onBackPressed would walk.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * UserAgreementBackListener
 * 服务协议
 */
class UserAgreementBackListener implements View.OnClickListener {
    final ShowUserAgreementActivity activity;
    UserAgreementBackListener(ShowUserAgreementActivity showUserAgreementActivity) {

        this.activity = showUserAgreementActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

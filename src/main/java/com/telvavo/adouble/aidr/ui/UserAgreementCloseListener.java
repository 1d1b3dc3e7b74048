/*
 * Close button handler for the user agreement page; like the back button's listener, it ends the
 * activity with finish and nothing else.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * UserAgreementCloseListener
 * 服务协议
 */
class UserAgreementCloseListener implements View.OnClickListener {
    final ShowUserAgreementActivity activity;
    UserAgreementCloseListener(ShowUserAgreementActivity showUserAgreementActivity) {

        this.activity = showUserAgreementActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

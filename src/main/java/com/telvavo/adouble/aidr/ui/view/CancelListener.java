/*
 * Closes the fingerprint login dialog given at construction when its cancel button is tapped, with
 * no other effect.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.view.View;

class CancelListener implements View.OnClickListener {
    CancelListener(FingerprintLoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void onClick(View view) {
        loginDialog.dismiss();
    }

    final FingerprintLoginDialog loginDialog;
}

/*
 * Acts as the waiting dialog's button: it stops fingerprint identification through the login
 * dialog reached from the parent listener, then closes the waiting dialog.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Dialog;
import android.view.View;

class FingerprintConfirmListener implements View.OnClickListener {
    FingerprintConfirmListener(FingerprintClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        parent.loginDialog.fingerprintIdentify.cancelIdentify();
        dialog.dismiss();
    }

    final FingerprintClickListener parent;
    final Dialog dialog;
}

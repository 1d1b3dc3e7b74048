/*
 * Handles a tap on the fingerprint button. When the device supports fingerprints and fingerprint
 * login is on, it shows a non-cancelable waiting dialog and starts identification; otherwise a
 * toast says why it cannot.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.ui.AppSettings;

class FingerprintClickListener implements View.OnClickListener {
    FingerprintClickListener(FingerprintLoginDialog loginDialog, Context context) {
        this.loginDialog = loginDialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (loginDialog.fingerprintIdentify.isFingerprintEnable()) {
            if (AppSettings.isFingerprintLoginEnabled()) {
                // The waiting dialog can only be left through its button, whose listener cancels
                // identification before closing it.
                Dialog dialog = new Dialog(context, 2131689636);
                dialog.setContentView(2131361884);
                dialog.setCancelable(false);
                dialog.show();
                TextView confirmButton = (TextView) dialog.findViewById(R.id.cancel_b);
                confirmButton.setOnClickListener(new FingerprintConfirmListener(this, dialog));
                loginDialog.authenticate(context);
            } else {
                Toast.makeText(context, "您未开启指纹登录", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "该手机暂不支持指纹解锁", Toast.LENGTH_SHORT).show();
        }
        // The login dialog is dismissed in every case, but identification and the later login
        // still run through it as an object.
        loginDialog.dismiss();
    }

    final FingerprintLoginDialog loginDialog;
    final Context context;
}

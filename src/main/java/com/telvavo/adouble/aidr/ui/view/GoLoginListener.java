/*
 * Starts LoginActivity from the dialog's context so the user can sign in another way, then
 * dismisses the fingerprint login dialog.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvavo.adouble.aidr.ui.LoginActivity;

class GoLoginListener implements View.OnClickListener {
    GoLoginListener(FingerprintLoginDialog loginDialog, Context context) {
        this.loginDialog = loginDialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(new Intent(context, LoginActivity.class));
        loginDialog.dismiss();
    }

    final FingerprintLoginDialog loginDialog;
    final Context context;
}

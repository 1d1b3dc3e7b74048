package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvavo.adouble.aidr.ui.SettingPatternPswActivity;

/**
 * ConfirmDialog's "set" button: opens the gesture setup screen on top of the current one, which
 * moves on to TabActivity once a gesture is set.
 */
class GestureSettingClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final Context context;

    GestureSettingClickListener(ConfirmDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, SettingPatternPswActivity.class));
        dialog.dismiss();
    }
}

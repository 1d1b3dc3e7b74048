/*
 * PatternDialog click handler that sends the user to verify an existing gesture password or to
 * create one. When one exists, it starts CheckPatternPswActivity with gestureFlg 2 and finishes
 * the current activity. Otherwise SettingPatternPswActivity opens on top of the current activity,
 * which stays. The dialog is dismissed in both cases.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvavo.adouble.aidr.ui.AppSettings;
import com.telvavo.adouble.aidr.ui.CheckPatternPswActivity;
import com.telvavo.adouble.aidr.ui.SettingPatternPswActivity;

class PatternPswClickListener implements View.OnClickListener {
    final PatternDialog dialog;
    final Context context;

    PatternPswClickListener(PatternDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (AppSettings.hasGesturePassword()) {
            Intent intent = new Intent(context, CheckPatternPswActivity.class);
            intent.putExtra("gestureFlg", 2);
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            Intent intent = new Intent(context, SettingPatternPswActivity.class);
            context.startActivity(intent);
        }

        dialog.dismiss();
    }

}

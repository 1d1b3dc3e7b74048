/*
 * PatternDialog click handler that opens TabActivity, finishes the current activity and dismisses
 * the dialog. The context must be an Activity, because it is cast to one to call finish().
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvavo.adouble.aidr.ui.TabActivity;

class PatternDialogTabLaunchListener implements View.OnClickListener {
    final PatternDialog dialog;
    final Context context;

    PatternDialogTabLaunchListener(PatternDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, TabActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
        dialog.dismiss();
    }
}

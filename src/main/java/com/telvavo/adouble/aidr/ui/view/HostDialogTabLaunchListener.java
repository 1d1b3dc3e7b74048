package com.telvavo.adouble.aidr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvavo.adouble.aidr.ui.TabActivity;

class HostDialogTabLaunchListener implements View.OnClickListener {
    final PatternDialog dialog;
    final Context context;

    HostDialogTabLaunchListener(PatternDialog cd, Context ctx) {
        this.dialog = cd;
        this.context = ctx;
    }

    @Override
    public void onClick(View v) {
        // Same flow as the ConfirmDialog variant, but for PatternDialog. The context must be an
        // Activity for the finish cast to succeed.
        Intent intent = new Intent(context, TabActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
        dialog.dismiss();
    }
}

package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;

/**
 * Back or an outside tap on the exit dialog only closes it; the app stays open.
 */
class ExitDialogCancelListener implements DialogInterface.OnCancelListener {
    final TabActivity activity;

    ExitDialogCancelListener(TabActivity activity) {
        this.activity = activity;
    }

    /**
     * Only dismisses; the activity reference is held but not read here.
     */
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

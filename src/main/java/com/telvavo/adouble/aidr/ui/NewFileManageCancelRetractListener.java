/*
 * Negative button of the retract dialog; it only shows a cancel toast and leaves the media and its
 * state untouched.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class NewFileManageCancelRetractListener implements DialogInterface.OnClickListener {
    final NewFileManageActivity activity;

    NewFileManageCancelRetractListener(NewFileManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(this.activity, "取消追回", Toast.LENGTH_SHORT).show();
    }
}

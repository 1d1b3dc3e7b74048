/*
 * Negative button of the delete dialog for uploaded media; it only shows a cancel toast and
 * changes no state.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class NewFileManageCancelDeleteListener implements DialogInterface.OnClickListener {
    final NewFileManageActivity activity;

    NewFileManageCancelDeleteListener(NewFileManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(this.activity, "取消删除", Toast.LENGTH_SHORT).show();
    }
}

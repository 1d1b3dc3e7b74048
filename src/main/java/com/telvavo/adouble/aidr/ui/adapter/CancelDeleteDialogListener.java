/*
 * Cancel button of the uploadid delete dialog. It leaves the stored upload ids as they are and
 * only shows a "取消删除" (delete cancelled) toast, using the adapter's context reached through the
 * owner.
 */
package com.telvavo.adouble.aidr.ui.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

class CancelDeleteDialogListener implements  DialogInterface.OnClickListener {
    final   DeleteUploadIdClickListener  owner;
    CancelDeleteDialogListener(DeleteUploadIdClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(owner.adapter.context, "取消删除", Toast.LENGTH_SHORT).show();
    }

}

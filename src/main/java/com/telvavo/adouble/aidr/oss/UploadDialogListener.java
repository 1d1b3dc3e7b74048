/*
 * Click listener for a dialog that keeps a reference to the UploadService it was created for.
 */
package com.telvavo.adouble.aidr.oss;

import android.content.DialogInterface;

class UploadDialogListener implements DialogInterface.OnClickListener {

    final UploadService service;

    UploadDialogListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

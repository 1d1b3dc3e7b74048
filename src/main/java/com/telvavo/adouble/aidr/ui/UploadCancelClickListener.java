/*
 * Dialog button handler that only shows a short toast on the file-manage activity; it changes no
 * upload state or data.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class UploadCancelClickListener implements DialogInterface.OnClickListener {
    final NewFileManageActivity activity;

    UploadCancelClickListener(NewFileManageActivity newFileManageActivity) {
        activity = newFileManageActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Toast.makeText(activity, "取消上传", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows only a short toast; the dialog's button index is ignored, and no file, database row or
 * list entry changes.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * DeleteCancelListener
 * 文件管理 取消删除监听
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final NewFileManageActivity activity;
    DeleteCancelListener(NewFileManageActivity newFileManageActivity) {
        this.activity = newFileManageActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "取消删除", Toast.LENGTH_SHORT).show();
    }
}

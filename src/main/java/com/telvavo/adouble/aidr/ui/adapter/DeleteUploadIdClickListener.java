/*
 * Click on a row's supplement button. It opens a confirm dialog about deleting the uploadid, with
 * confirm going to ClearPrefsDialogListener and cancel going to CancelDeleteDialogListener. Both
 * receive this listener and reach the adapter's context through it.
 */
package com.telvavo.adouble.aidr.ui.adapter;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

import com.telvavo.adouble.aidr.R;

class DeleteUploadIdClickListener implements View.OnClickListener {
    final MediaListAdapter adapter;

    DeleteUploadIdClickListener(MediaListAdapter m_adapter) {
        this.adapter = m_adapter;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setIcon(R.drawable.back);
        builder.setTitle("删除uploadid");
        builder.setMessage("请确认是否要删除uploadid");
        builder.setPositiveButton("确定", new ClearPrefsDialogListener(this));
        builder.setNegativeButton("取消", new CancelDeleteDialogListener(this));
        builder.show();
    }
}

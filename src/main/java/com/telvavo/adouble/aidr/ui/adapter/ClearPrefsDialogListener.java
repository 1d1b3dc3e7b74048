/*
 * Confirm button of the uploadid delete dialog. It removes every entry from the upload-id
 * preferences.
 */
package com.telvavo.adouble.aidr.ui.adapter;

import android.content.DialogInterface;

import com.telvavo.adouble.aidr.utils.PrefsUtils;

class ClearPrefsDialogListener implements DialogInterface.OnClickListener {
    final DeleteUploadIdClickListener owner;

    ClearPrefsDialogListener(DeleteUploadIdClickListener m_owner) {
        this.owner = m_owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Uses the application context's preferences. commit writes to storage before it returns,
        // here on the UI thread that runs dialog clicks.
        PrefsUtils.getUploadIdPrefs(owner.adapter.context.getApplicationContext()).edit().clear().commit();
    }
}

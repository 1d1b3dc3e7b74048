/*
 * Dialog button handler that wipes every upload-id preference, sets the given media's attachment
 * to upload state "0" in the local database, and then simulates a click on the activity's
 * unuploaded tab button.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;

import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

class ClearDataClickListener implements DialogInterface.OnClickListener {
    final Media media;
    final NewFileManageActivity activity;

    ClearDataClickListener(NewFileManageActivity newFileManageActivity, Media media) {
        activity = newFileManageActivity;
        this.media = media;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // commit() writes synchronously, so the preferences are already cleared before the
        // database update and the tab click run.
        PrefsUtils.getUploadIdPrefs(activity.getApplicationContext()).edit().clear().commit();
        AidrDatabaseHelper.updateMediaUploadState(activity, media.getAttachId(), "0");
        activity.unuploadedTabButton.callOnClick();
    }
}

/*
 * Dialog button handler that creates an UploadValidateTask for the chosen media, stores it in the
 * activity's validateTask field, sends message 4 to the activity's static handler, and then
 * executes the task.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.DialogInterface;

import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.c.UploadValidateTask;

class UploadConfirmClickListener implements DialogInterface.OnClickListener {
    final NewFileManageActivity activity;
    final Media media;

    UploadConfirmClickListener(NewFileManageActivity newFileManageActivity, Media media) {
        activity = newFileManageActivity;
        this.media = media;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.validateTask = new UploadValidateTask(activity, media);
        // The message is sent before execute(), so it is already queued when the task starts.
        NewFileManageActivity.handler.sendEmptyMessage(4);
        activity.validateTask.execute();
    }
}

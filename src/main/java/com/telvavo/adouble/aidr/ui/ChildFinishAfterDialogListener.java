/*
 * Handles clicks on the finish dialog's confirm view: it dismisses the dialog first and then
 * finishes the RecordVideoChildActivity reached through the animation listener.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.utils.FinishConfirmDialog;

class ChildFinishAfterDialogListener implements View.OnClickListener {
    final FinishConfirmDialog dialog;
    final VideoChildAnimationListener owner;
    ChildFinishAfterDialogListener(VideoChildAnimationListener videoChildAnimationListener, FinishConfirmDialog finishConfirmDialog){
        this.owner= videoChildAnimationListener;
        this.dialog= finishConfirmDialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.activity.finish();
    }
}

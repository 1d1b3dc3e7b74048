/*
 * Confirm-button handler for the finish dialog, reaching the activity through the animator
 * listener that built it.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.utils.FinishConfirmDialog;

class DismissAndFinishListener implements View.OnClickListener {
    final DialogAnimatorListener owner;
    final FinishConfirmDialog dialog;

    DismissAndFinishListener(DialogAnimatorListener owner, FinishConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the activity finishes so it is not left on a closing
        // window.
        this.dialog.dismiss();
        this.owner.activity.finish();
    }
}

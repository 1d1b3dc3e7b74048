/*
 * Waits for an animation on RecordVideoActivity to end, then hides the warning text and opens a
 * FinishConfirmDialog. Its confirm button closes the dialog and finishes the activity. Cancel,
 * repeat and start events are ignored.
 */
package com.telvavo.adouble.aidr.ui;

import android.animation.Animator;
import android.view.View;

import com.telvavo.adouble.aidr.utils.FinishConfirmDialog;

class DialogAnimatorListener implements Animator.AnimatorListener {
    final RecordVideoActivity activity;

    DialogAnimatorListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.warningText.setVisibility(View.GONE);
        FinishConfirmDialog dialog = new FinishConfirmDialog(this.activity);
        // The click listener keeps this object so it can reach the activity later.
        dialog.getConfirmButton().setOnClickListener(new DismissAndFinishListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}

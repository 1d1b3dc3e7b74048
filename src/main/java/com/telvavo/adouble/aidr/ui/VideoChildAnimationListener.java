/*
 * Acts only when an animation ends on RecordVideoChildActivity, hiding warningText; the start,
 * cancel and repeat callbacks are empty. Animator also calls onAnimationEnd after a cancel, so a
 * cancelled animation still runs the end action.
 */
package com.telvavo.adouble.aidr.ui;

import android.animation.Animator;
import android.view.View;

import com.telvavo.adouble.aidr.utils.FinishConfirmDialog;

class VideoChildAnimationListener implements Animator.AnimatorListener {
    final RecordVideoChildActivity activity;
    /**
     * With type 1, the end action also shows a FinishConfirmDialog; any other value only hides the
     * text.
     */
    final int type;

    VideoChildAnimationListener(RecordVideoChildActivity recordVideoChildActivity,int type){
        this.activity =recordVideoChildActivity;
        this.type=type;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * The dialog's confirm view finishes the activity through ChildFinishAfterDialogListener.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.warningText.setVisibility(View.GONE);
        if (type==1){
            FinishConfirmDialog dialog = new FinishConfirmDialog(activity);
            dialog.getConfirmView().setOnClickListener(new ChildFinishAfterDialogListener(this,dialog));
            dialog.show();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

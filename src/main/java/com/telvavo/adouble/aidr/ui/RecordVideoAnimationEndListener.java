/*
 * Watches the warning text animation in RecordVideoActivity, and only the animation's end does
 * anything. At the end the warning text is hidden. For type 1 a finish confirmation dialog then
 * appears, and its confirm button closes the activity.
 */
package com.telvavo.adouble.aidr.ui;

import android.animation.Animator;
import android.view.View;

import com.telvavo.adouble.aidr.utils.FinishConfirmDialog;

class RecordVideoAnimationEndListener implements Animator.AnimatorListener {
  final RecordVideoActivity activity;
  private final int type;

  RecordVideoAnimationEndListener(RecordVideoActivity activity, int type) {
    this.activity = activity;
    this.type = type;
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    activity.warningText.setVisibility(View.GONE);
    // Any other type value only hides the text.
    if (type == 1) {
      final FinishConfirmDialog dialog = new FinishConfirmDialog(activity);
      dialog.getConfirmButton().setOnClickListener(new FinishAfterDialogListener(this, dialog));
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

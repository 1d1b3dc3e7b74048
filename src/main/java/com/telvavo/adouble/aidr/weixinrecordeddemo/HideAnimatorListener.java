package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideAnimatorListener extends AnimatorListenerAdapter {
  final EditVideoActivity activity;
  
  HideAnimatorListener(EditVideoActivity activity) {
    this.activity = activity;
  }
  
  /**
   * 8 is View.GONE, so the slide view takes no layout space once the hide animation ends.
   */
  public void onAnimationEnd(Animator animation) {
    this.activity.slideView.setVisibility(8);
  }
}

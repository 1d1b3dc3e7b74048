package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
  final EditVideoActivity activity;
  
  HideAnimatorListener(EditVideoActivity activity) {
    this.activity = activity;
  }
  
  /**
   * The slide view takes no layout space once the hide animation ends.
   */
  public void onAnimationEnd(Animator animation) {
    this.activity.slideView.setVisibility(View.GONE);
  }
}

/*
 * On each animation frame, moves the edit screen's slide view to the animator's current value as
 * its Y position.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.animation.ValueAnimator;

class SlideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {//根据动画值更新视图的 Y 坐标
  final EditVideoActivity activity;
  
  SlideAnimatorUpdateListener(EditVideoActivity activity) {
    this.activity = activity;
  }
  
  public void onAnimationUpdate(ValueAnimator animation) {
    // The animator must produce Float values, or this cast fails.
    float y = ((Float)animation.getAnimatedValue()).floatValue();
    this.activity.slideView.setY(y);
  }
}

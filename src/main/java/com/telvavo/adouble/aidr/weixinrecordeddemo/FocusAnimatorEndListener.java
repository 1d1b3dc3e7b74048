/*
 * Cleans up when the focus animation ends. It removes the focus image from its parent group and
 * drops the view's reference to the finished animator.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

class FocusAnimatorEndListener extends AnimatorListenerAdapter {
	final FocusSurfaceView focusView;
	final ViewGroup parentGroup;

	FocusAnimatorEndListener(FocusSurfaceView focusView, ViewGroup parentGroup) {
		this.focusView = focusView;
		this.parentGroup = parentGroup;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// If the image is already null, neither the removal nor the reset happens.
		if (focusView.focusImage != null) {
			parentGroup.removeView(focusView.focusImage);
			focusView.focusAnimator = null;
		}
	}
}

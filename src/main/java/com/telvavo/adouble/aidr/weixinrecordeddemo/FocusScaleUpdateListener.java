/*
 * On each frame of the animation, scales the focus image up and then back down. It does nothing
 * once the image is null.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.animation.ValueAnimator;

class FocusScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final FocusSurfaceView focusView;

	FocusScaleUpdateListener(FocusSurfaceView focusView) {
		this.focusView = focusView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (focusView.focusImage != null) {
			float scale = (Float) animation.getAnimatedValue();
			// Up to 0.5 the image grows and after that it shrinks. For example, 0.3 gives a scale
			// of 1.3, 0.5 gives the peak of 1.5, and 0.8 gives 2 - 0.8 = 1.2.
			if (scale <= 0.5f) {
				focusView.focusImage.setScaleX(1 + scale);
				focusView.focusImage.setScaleY(1 + scale);
			} else {
				focusView.focusImage.setScaleX(2 - scale);
				focusView.focusImage.setScaleY(2 - scale);
			}
		}
	}
}

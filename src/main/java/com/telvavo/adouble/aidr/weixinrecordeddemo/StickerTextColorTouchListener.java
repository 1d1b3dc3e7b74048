package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.graphics.Color;

/**
 * Turns the delete label red while a dragged touch view is over it, white again when it leaves.
 */
class StickerTextColorTouchListener implements TouchView.TouchPressListener {
	final EditVideoActivity activity;

	StickerTextColorTouchListener(EditVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRelease(float touchX, float touchY) {
		activity.deleteLabel.setTextColor(Color.WHITE);
	}

	@Override
	public void onPress(float touchX, float touchY) {
		activity.deleteLabel.setTextColor(Color.RED);
	}
}

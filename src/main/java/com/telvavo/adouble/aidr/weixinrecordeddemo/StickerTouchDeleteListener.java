/*
 * Drag handler for a sticker. While a drag is in progress, the delete label shows and the edit
 * views hide. On drop, both are restored, and the view is removed from the edit container if it
 * lies in the delete area.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.MotionEvent;
import android.view.View;

class StickerTouchDeleteListener implements TouchView.TouchActionListener {
	final EditVideoActivity activity;

	StickerTouchDeleteListener(EditVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMove(TouchView v, MotionEvent event) {

	}

	@Override
	public void onDragStart(TouchView v, MotionEvent event) {
		activity.deleteLabel.setVisibility(View.VISIBLE);
		activity.setEditViewsVisible(false);
	}

	@Override
	public void onDrop(TouchView v, MotionEvent event) {
		// The views are restored before the check, so the screen returns to normal whether or not
		// the sticker is deleted.
		activity.deleteLabel.setVisibility(View.GONE);
		activity.setEditViewsVisible(true);
		if (v.isInDeleteArea()) {
			activity.editContainer.removeView(v);
		}
	}
}

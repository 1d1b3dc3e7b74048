package com.telvavo.adouble.aidr.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true consumes every touch, so the view underneath gets none.
 */
class RecordVideoTouchBlocker implements View.OnTouchListener {
	final RecordVideoActivity activity;

	RecordVideoTouchBlocker(RecordVideoActivity paramRecordVideoActivity) {
		activity = paramRecordVideoActivity;
	}

	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return true;
	}
}

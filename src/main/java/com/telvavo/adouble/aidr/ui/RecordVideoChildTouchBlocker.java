package com.telvavo.adouble.aidr.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true consumes every touch, so the view underneath gets none.
 */
class RecordVideoChildTouchBlocker implements View.OnTouchListener {
	final RecordVideoChildActivity activity;

	RecordVideoChildTouchBlocker(RecordVideoChildActivity paramRecordVideoChildActivity) {
		activity = paramRecordVideoChildActivity;
	}

	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return true;
	}
}

/*
 * Consumes every touch on the view it is attached to by returning true, so the view's own click
 * handling never runs.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.MotionEvent;
import android.view.View;

class RecordVideoTouchBlocker implements View.OnTouchListener {
	final RecordVideoActivity activity;

	RecordVideoTouchBlocker(RecordVideoActivity recordVideoActivity) {
		activity = recordVideoActivity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}

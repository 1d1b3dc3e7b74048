/*
 * Swallows every touch on the view it is set on: onTouch returns true, so the view's own touch
 * handling and its click listeners never receive the event.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.MotionEvent;
import android.view.View;

class RecordVideoChildTouchBlocker implements View.OnTouchListener {
	final RecordVideoChildActivity activity;

	RecordVideoChildTouchBlocker(RecordVideoChildActivity recordVideoChildActivity) {
		activity = recordVideoChildActivity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}

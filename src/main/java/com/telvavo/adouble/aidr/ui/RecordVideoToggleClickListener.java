/*
 * Shows or hides the speech text field on each tap and switches the toggle button between its two
 * captions to match; showing the field also gives it focus.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class RecordVideoToggleClickListener implements View.OnClickListener {
	final RecordVideoActivity activity;

	RecordVideoToggleClickListener(RecordVideoActivity recordVideoActivity) {
		activity = recordVideoActivity;
	}

	public void onClick(View view) {
		// Only GONE counts as hidden, so a field left INVISIBLE is treated as shown and is set to
		// GONE.
		if (activity.speechEditText.getVisibility() == View.GONE) {
			activity.speechEditText.setVisibility(View.VISIBLE);
			activity.speechEditText.requestFocus();
			activity.toggleTextButton.setText("隐藏");
		} else {
			activity.speechEditText.setVisibility(View.GONE);
			activity.toggleTextButton.setText("显示");
		}
	}
}

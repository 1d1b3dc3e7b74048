/*
 * Click handler that switches the recording screen to review. It hides the controls and shows the
 * review view and its action view.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

class ToggleViewsClickListener implements View.OnClickListener {
	final MainActivity activity;

	ToggleViewsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.controlView.setVisibility(View.GONE);
		activity.reviewView.setVisibility(View.VISIBLE);
		activity.reviewActionView.setVisibility(View.VISIBLE);
	}
}

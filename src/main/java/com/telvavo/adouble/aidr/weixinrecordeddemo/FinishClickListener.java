/*
 * Click handler that closes MainActivity by calling finish on it.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final MainActivity activity;

	FinishClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

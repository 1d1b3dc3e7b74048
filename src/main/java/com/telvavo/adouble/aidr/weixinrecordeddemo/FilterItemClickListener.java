/*
 * Click handler for one filter entry. It hides the color panel, switches the tool icon to the
 * filter drawable, and selects the filter at the position captured when the handler was built.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;

import com.telvavo.adouble.aidr.R;

class FilterItemClickListener implements View.OnClickListener {
	final EditVideoActivity activity;
	final int position;

	FilterItemClickListener(EditVideoActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.colorPanel.setVisibility(View.GONE);
		activity.toolIcon.setImageResource(R.drawable.edit_tool_filter);
		activity.selectFilter(position);
	}
}

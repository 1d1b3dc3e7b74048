/*
 * Click handler for one paint-color swatch. It shows this swatch's mark, hides the previous
 * swatch's mark, sets the paint view's color and stores the new index.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.view.View;
import android.view.ViewGroup;

class PaintColorClickListener implements View.OnClickListener {
	final EditVideoActivity activity;
	final int position;
	final View selectedMark;

	PaintColorClickListener(EditVideoActivity activity, int position,
			View selectedMark) {
		this.activity = activity;
		this.position = position;
		this.selectedMark = selectedMark;
	}

	@Override
	public void onClick(View v) {
		// Clicking the swatch that is already selected changes nothing.
		if (activity.selectedColorIndex != position) {
			selectedMark.setVisibility(View.VISIBLE);
			// The previous swatch is found by index among the clicked view's siblings. The order
			// of the parent's children must therefore match the color indices, and child 1 of each
			// swatch must be its mark.
			ViewGroup layout = ((ViewGroup) ((ViewGroup) v
					.getParent()).getChildAt(activity.selectedColorIndex));
			layout.getChildAt(1).setVisibility(View.GONE);
			activity.paintView.setNewPaintColor(activity.getResources()
					.getColor(activity.paintColors[position]));
			activity.selectedColorIndex = position;
		}
	}
}

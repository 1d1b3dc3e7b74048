/*
 * Toggles the step list of RecordVideoActivity between VISIBLE and GONE; showing it also resets
 * the bottom layout background to the gradient drawable.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.R;

class ToggleVisibilityListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    ToggleVisibilityListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // INVISIBLE counts as shown and gets hidden.
        if (this.activity.stepListView.getVisibility() == View.GONE) {
            this.activity.stepListView.setVisibility(View.VISIBLE);
            // Setting 0 first clears the current background before the gradient is applied.
            this.activity.bottomLayout.setBackgroundResource(0);
            this.activity.bottomLayout.setBackgroundResource(R.drawable.shape_trans_gradientbottom);
        } else {
            this.activity.stepListView.setVisibility(View.GONE);
        }
    }
}

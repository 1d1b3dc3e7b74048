/*
 * Click listener that shows or hides the step list on each click.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

// 切换列表显示/隐藏
class VisibilityToggleListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    VisibilityToggleListener(RecordVideoChildActivity recordVideoChildActivity) {
        this.activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as hidden. A list that is VISIBLE or INVISIBLE becomes GONE, so an
        // INVISIBLE list needs two clicks to show.
        if (activity.stepListView.getVisibility() == View.GONE) {
            activity.stepListView.setVisibility(View.VISIBLE);
        } else {
            activity.stepListView.setVisibility(View.GONE);
        }
    }
}

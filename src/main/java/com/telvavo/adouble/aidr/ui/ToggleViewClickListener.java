/*
 * Click handler on a RecordVideoChildActivity that switches the call text field between gone and
 * visible, giving it focus when shown and swapping the toggle button's label.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ToggleViewClickListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    ToggleViewClickListener(RecordVideoChildActivity recordVideoChildActivity) {
        activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(View view) {
        // Only GONE counts as hidden; an INVISIBLE field takes the hide path and becomes GONE.
        if (activity.callTextEdit.getVisibility() == View.GONE) {
            activity.callTextEdit.setVisibility(View.VISIBLE);
            activity.callTextEdit.requestFocus();
            activity.toggleTextButton.setText("隐藏");
            return;
        }
        activity.callTextEdit.setVisibility(View.GONE);
        activity.toggleTextButton.setText("显示");
    }
}

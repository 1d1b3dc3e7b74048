/*
 * Click handler that closes the RecordVideoChildActivity it was built with by calling its finish
 * method.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ChildFinishClickListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    ChildFinishClickListener(RecordVideoChildActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}

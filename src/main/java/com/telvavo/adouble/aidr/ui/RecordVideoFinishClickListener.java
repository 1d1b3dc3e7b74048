/*
 * Click handler that closes RecordVideoActivity by calling finish directly, with no confirmation
 * step.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class RecordVideoFinishClickListener implements View.OnClickListener {
    final RecordVideoActivity activity;
    RecordVideoFinishClickListener(RecordVideoActivity activity){
        this.activity= activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

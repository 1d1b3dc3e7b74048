/*
 * Click handler that closes the TakeVoiceActivity it was built with.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final TakeVoiceActivity activity;

    FinishClickListener(TakeVoiceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }

}

/*
 * Handles the exit dialog's confirm click: it ends the whole process with status 0 rather than
 * finishing a single activity.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ExitAppClickListener implements View.OnClickListener {
    final ExitConfirmRunnable owner;
    ExitAppClickListener(ExitConfirmRunnable exitConfirmRunnable){
        this.owner= exitConfirmRunnable;
    }

    @Override
    public void onClick(View v) {
        System.exit(0);
    }
}

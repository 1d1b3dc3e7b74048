/*
 * Confirm button of the exit dialog shown when OSS settings cannot be fetched. Pressing it ends
 * the whole process with status 0.
 */
package com.telvavo.adouble.aidr.ui;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final ShowExitDialogTask owner;

    ExitClickListener(ShowExitDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        System.exit(0);
    }
}

/*
 * Runnable posted by updateProgress that sets the percentage text on the UI thread; percent 25
 * becomes "25%".
 */
package com.telvavo.adouble.aidr.common;

class ProgressTextUpdater implements Runnable {
    ProgressTextUpdater(CustomDialog dialog, int percent) {
        this.dialog = dialog;
        this.percent = percent;
    }

    final int percent;
    final CustomDialog dialog;

    @Override
    public void run() {
        this.dialog.percentText.setText(this.percent + "%");
    }
}

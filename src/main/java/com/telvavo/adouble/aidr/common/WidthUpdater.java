package com.telvavo.adouble.aidr.common;

/**
 * Runnable posted from show() that stores measureView's laid-out width as the bar's side margin.
 */
class WidthUpdater implements Runnable {
    WidthUpdater(CustomDialog dialog) {
        this.dialog = dialog;
    }
    final CustomDialog dialog;

    @Override
    public void run() {
        this.dialog.marginWidth = this.dialog.measureView.getWidth();
    }
}

package com.telvavo.adouble.aidr.common;

/**
 * Runnable posted from show() that stores progressBar's laid-out width and height as totalWidth
 * and barHeight for later progress updates.
 */
class SizeUpdater implements Runnable {

    SizeUpdater(final CustomDialog dialog) {
        this.dialog = dialog;
    }

    final CustomDialog dialog;

    @Override
    public void run() {
        this.dialog.totalWidth = this.dialog.progressBar.getWidth();
        this.dialog.barHeight  = this.dialog.progressBar.getHeight();
    }

}

/*
 * Runnable posted by CustomDialog.updateProgress that resizes the bar on the UI thread to the
 * given width and barHeight, with marginWidth on both sides; width 100 with a margin of 20 spans
 * from 20 to 120 pixels.
 */
package com.telvavo.adouble.aidr.common;

import android.widget.FrameLayout;

class LayoutParamsUpdater implements Runnable {
    final CustomDialog dialog;
    final int width;

    LayoutParamsUpdater(CustomDialog dialog, int width) {
        this.dialog = dialog;
        this.width = width;
    }

    @Override
    public void run() {
        this.dialog.layoutParams = new FrameLayout.LayoutParams(width, dialog.barHeight);
        this.dialog.layoutParams.setMargins(dialog.marginWidth, 0, dialog.marginWidth, 0);
        this.dialog.progressContainer.setLayoutParams(dialog.layoutParams);
    }

}

package com.telvavo.adouble.aidr.common;

import android.view.View;

/**
 * Tap handler that refocuses without a callback; without an open camera it does nothing.
 */
class AutoFocusClickListener implements View.OnClickListener {
    AutoFocusClickListener(CameraSurfaceView cameraView) {
        this.cameraView = cameraView;
    }
    final CameraSurfaceView cameraView;

    @Override
    public void onClick(View v) {
        if (cameraView.camera != null) {
            cameraView.camera.autoFocus(null);
        }
    }

}

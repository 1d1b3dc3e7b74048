package com.telvavo.adouble.aidr.common;

import android.view.View;

/**
 * Tap handler that refocuses without a callback; the camera must be open or this throws.
 */
class AutoFocusClickListener implements View.OnClickListener {
    AutoFocusClickListener(CameraSurfaceView c) {
        this.cameraView = c;
    }
    final CameraSurfaceView cameraView;

    @Override
    public void onClick(View v) {
        cameraView.camera.autoFocus(null);
    }

}

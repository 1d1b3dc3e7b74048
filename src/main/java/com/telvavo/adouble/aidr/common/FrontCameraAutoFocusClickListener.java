package com.telvavo.adouble.aidr.common;

import android.view.View;

/**
 * Tap handler that refocuses without a callback; without an open camera it does nothing.
 */
class FrontCameraAutoFocusClickListener implements View.OnClickListener {
    FrontCameraAutoFocusClickListener(FrontCameraSurfaceView cameraView) {
        this.cameraView = cameraView;
    }
    final FrontCameraSurfaceView cameraView;

    @Override
    public void onClick(View v) {
        if (cameraView.camera != null) {
            cameraView.camera.autoFocus(null);
        }
    }

}

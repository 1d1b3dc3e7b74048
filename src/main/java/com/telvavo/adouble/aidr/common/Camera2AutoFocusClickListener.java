package com.telvavo.adouble.aidr.common;

import android.view.View;

/**
 * Tap handler that refocuses without a callback; without an open camera it does nothing.
 */
class Camera2AutoFocusClickListener implements View.OnClickListener {
    Camera2AutoFocusClickListener(CameraSurfaceView2 c) {
        this.cameraView = c;
    }
    final CameraSurfaceView2 cameraView;

    @Override
    public void onClick(View v) {
        if (cameraView.camera != null) {
            cameraView.camera.autoFocus(null);
        }
    }

}

/*
 * Autofocus result handler created by CameraSurfaceView.autoFocus. When focusing succeeds, it
 * takes a picture with no shutter or raw callback, so only the JPEG bytes reach the view's
 * pictureCallback.
 */
package com.telvavo.adouble.aidr.common;

import android.hardware.Camera;

class AutoFocusPictureTrigger implements Camera.AutoFocusCallback {

    AutoFocusPictureTrigger(final CameraSurfaceView cameraView) {
        this.cameraView = cameraView;
    }

    final CameraSurfaceView cameraView;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            cameraView.camera.takePicture(null, null, cameraView.pictureCallback);
        }
    }

}

package com.telvavo.adouble.aidr.ui;

import android.hardware.Camera;

import com.telvavo.adouble.aidr.common.CameraSurfaceView;

/**
 * Stores the camera that CameraSurfaceView reports as opened in photo.camera, where the flash
 * toggle later reads it.
 */
class TakePhotoCameraCallback implements CameraSurfaceView.CameraOpenedCallback {
    final TakePhoto photo;
    TakePhotoCameraCallback(TakePhoto photo){
        this.photo= photo;
    }
    @Override
    public void onCameraOpened(Camera camera) {
        photo.camera = camera;
    }
}

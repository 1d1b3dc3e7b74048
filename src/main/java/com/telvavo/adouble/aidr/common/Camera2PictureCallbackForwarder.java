package com.telvavo.adouble.aidr.common;

import android.hardware.Camera;

/**
 * Passes captured JPEG data to the view's pictureListener, which must be non-null when a picture
 * arrives.
 */
class Camera2PictureCallbackForwarder implements Camera.PictureCallback {

    Camera2PictureCallbackForwarder(final CameraSurfaceView2 c) {
        this.cameraView = c;
    }

    final CameraSurfaceView2 cameraView;

    @Override
    public void onPictureTaken(byte[] thePicture, Camera theCamera) {
        cameraView.pictureListener.onPictureTaken(thePicture, theCamera);
    }

}

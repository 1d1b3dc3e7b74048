/*
 * PictureCallback shared by CameraSurfaceView that hands each picture's bytes and camera to the
 * view's pictureListener, which is read at callback time.
 */
package com.telvavo.adouble.aidr.common;

import android.hardware.Camera;

class PictureCallbackForwarder implements Camera.PictureCallback {

    PictureCallbackForwarder(final CameraSurfaceView cameraView) {
        this.cameraView = cameraView;
    }

    final CameraSurfaceView cameraView;

    @Override
    public void onPictureTaken(byte[] thePicture, Camera theCamera) {
        cameraView.pictureListener.onPictureTaken(thePicture, theCamera);
    }

}

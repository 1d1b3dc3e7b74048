/*
 * PictureCallback that hands the picture bytes and camera straight to the owning
 * FrontCameraSurfaceView's pictureListener, which must be set before any picture completes.
 */
package com.telvavo.adouble.aidr.common;

import android.hardware.Camera;

class FrontCameraPictureCallbackForwarder implements Camera.PictureCallback {

    FrontCameraPictureCallbackForwarder(final FrontCameraSurfaceView cameraView) {
        this.cameraView = cameraView;
    }

    final FrontCameraSurfaceView cameraView;

    @Override
    public void onPictureTaken(byte[] thePicture, Camera theCamera) {
        cameraView.pictureListener.onPictureTaken(thePicture, theCamera);
    }

}

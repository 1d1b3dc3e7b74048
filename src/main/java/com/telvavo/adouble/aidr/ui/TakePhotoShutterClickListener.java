package com.telvavo.adouble.aidr.ui;

import android.view.View;

class TakePhotoShutterClickListener implements View.OnClickListener {
    final TakePhoto photo;
    TakePhotoShutterClickListener(TakePhoto photo){
        this.photo= photo;
    }
    /**
     * Focuses; the picture is taken once focusing succeeds (CameraSurfaceView.autoFocus).
     */
    @Override
    public void onClick(View v) {
        photo.cameraView.autoFocus();
    }
}

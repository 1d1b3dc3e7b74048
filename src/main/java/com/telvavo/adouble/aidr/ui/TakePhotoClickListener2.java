package com.telvavo.adouble.aidr.ui;

import android.view.View;

class TakePhotoClickListener2 implements View.OnClickListener {
    final TakePhoto photo;
    TakePhotoClickListener2(TakePhoto photo){
        this.photo= photo;
    }
    /**
     * Triggers autofocus only. No picture is taken here.
     */
    @Override
    public void onClick(View v) {
        photo.cameraView.autoFocus();
    }
}

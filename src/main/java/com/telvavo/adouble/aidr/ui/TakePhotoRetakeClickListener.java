package com.telvavo.adouble.aidr.ui;

import android.view.View;

class TakePhotoRetakeClickListener implements View.OnClickListener {
    final TakePhoto photo;
    TakePhotoRetakeClickListener(TakePhoto photo){
        this.photo= photo;
    }

    /**
     * Needs photo.camera already set by TakePhotoCameraCallback. Restarts the preview and brings
     * the shooting controls back in place of the review ones.
     */
    @Override
    public void onClick(View v) {
        photo.camera.startPreview();
        photo.shootingLayout.setVisibility(View.VISIBLE);
        photo.reviewLayout.setVisibility(View.GONE);
        photo.closeButton.setVisibility(View.VISIBLE);
        photo.flashButton.setVisibility(View.VISIBLE);
    }
}

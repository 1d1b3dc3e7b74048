package com.telvavo.adouble.aidr.ui;

import android.view.View;

class TakePhotoPreviewClickListener implements View.OnClickListener {
    final TakePhoto photo;
    TakePhotoPreviewClickListener(TakePhoto photo){
        this.photo= photo;
    }

    /**
     * Needs photo.camera already set by TakePhotoCameraCallback. Restarts the preview and brings
     * the confirm controls back in place of the capture layout.
     */
    @Override
    public void onClick(View v) {
        photo.camera.startPreview();
        photo.confirmLayout.setVisibility(View.VISIBLE);
        photo.captureLayout.setVisibility(View.GONE);
        photo.previewImage.setVisibility(View.VISIBLE);
        photo.confirmButton.setVisibility(View.VISIBLE);
    }
}

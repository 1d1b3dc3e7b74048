package com.telvavo.adouble.aidr.ui;

import android.view.View;

import com.telvavo.adouble.aidr.R;

/**
 * Toggles the flash on TakePhoto's camera and keeps the flashOn flag and the button icon in step
 * with it.
 */
class TakePhotoFlashClickListener implements View.OnClickListener {
    final TakePhoto photo;
    TakePhotoFlashClickListener(TakePhoto photo){
        this.photo= photo;
    }

    @Override
    public void onClick(View v) {
        photo.toggleFlash(photo.camera);
        // flashOn still holds the state from before this click, so true switches both the icon and
        // the flag to off.
        if (photo.flashOn) {
            photo.flashButton.setImageResource(R.mipmap.ico_flash);
            photo.flashOn = false;
        } else {
            photo.flashButton.setImageResource(R.mipmap.ico_flash_on);
            photo.flashOn = true;
        }
    }
}

package com.telvavo.adouble.aidr.ui;

import android.view.View;

/**
 * Click handler that closes the TakePhoto activity by calling its finish method.
 */
class TakePhotoFinishClickListener implements View.OnClickListener {
    final TakePhoto photo;
    TakePhotoFinishClickListener(TakePhoto photo){
        this.photo= photo;
    }

    @Override
    public void onClick(View v) {
        photo.finish();
    }
}

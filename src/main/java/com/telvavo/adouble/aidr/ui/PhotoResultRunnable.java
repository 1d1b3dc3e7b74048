package com.telvavo.adouble.aidr.ui;

import android.content.Intent;

import com.telvavo.adouble.aidr.MyApplication;

import java.io.File;

class PhotoResultRunnable implements Runnable {
    final TakePhotoClickListener parent;

    PhotoResultRunnable(TakePhotoClickListener parent) {
        this.parent = parent;
    }

    public void run() {
        Intent intent = new Intent();
        // The path built here matches the thumbnail file that TakePhotoClickListener writes as
        // attachId + "temp.jpg".
        intent.putExtra("path", MyApplication.storagePath + this.parent.photo.taskId + File.separator + this.parent.photo.attachId + "temp.jpg");
        // -1 is Activity.RESULT_OK.
        this.parent.photo.setResult(-1, intent);
        this.parent.photo.finish();
    }
}

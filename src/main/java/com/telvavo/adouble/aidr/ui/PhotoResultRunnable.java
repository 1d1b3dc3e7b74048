/*
 * Posted by TakePhotoSaveClickListener after saving. It returns RESULT_OK to the caller of
 * TakePhoto with the thumbnail path in the "path" extra, then closes TakePhoto.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Intent;

import com.telvavo.adouble.aidr.MyApplication;

import java.io.File;

class PhotoResultRunnable implements Runnable {
    final TakePhotoSaveClickListener parent;

    PhotoResultRunnable(TakePhotoSaveClickListener parent) {
        this.parent = parent;
    }

    public void run() {
        Intent intent = new Intent();
        // The path built here matches the thumbnail file that TakePhotoSaveClickListener writes as
        // attachId + "temp.jpg".
        intent.putExtra("path", MyApplication.storagePath + this.parent.photo.taskId + File.separator + this.parent.photo.attachId + "temp.jpg");
        // setResult has to come before finish for the calling activity to receive this intent.
        this.parent.photo.setResult(Activity.RESULT_OK, intent);
        this.parent.photo.finish();
    }
}

package com.telvavo.adouble.aidr.ui;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Encodes the last preview frame as a JPEG file and then uploads it; a frame that fails to save is
 * not uploaded.
 */
class SaveImageRunnable implements Runnable {
    final RecordVideoChildActivity activity;
    final Camera.Size size;
    final String fileNamePrefix;
    final String sectionNo;
    final String documentType;

    SaveImageRunnable(RecordVideoChildActivity activity, Camera.Size size, String fileNamePrefix, String sectionNo, String documentType) {
        this.activity = activity;
        this.size = size;
        this.fileNamePrefix = fileNamePrefix;
        this.sectionNo = sectionNo;
        this.documentType = documentType;
    }

    @Override
    public void run() {
        try {
            // lastFrame must be NV21 data of size.width by size.height. A mismatch throws and is
            // caught below.
            YuvImage image = new YuvImage(activity.lastFrame, ImageFormat.NV21, size.width, size.height, null);
            // The first assignment only names the directory so it can be created. tempFile is then
            // reassigned to the image file inside it.
            activity.tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "aaaa/");
            if (!activity.tempFile.exists()) {
                activity.tempFile.mkdirs();
            }
            activity.tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "aaaa/"  + fileNamePrefix + sectionNo + ".png");
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(activity.tempFile));
            // Quality 100 is the highest JPEG setting, and the Rect covers the whole frame.
            image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A frame that could not be saved is not sent: tempFile would be a partial file, a
            // missing one or an earlier capture.
            return;
        }
        activity.uploadImage(activity.tempFile, documentType, sectionNo);
    }
}

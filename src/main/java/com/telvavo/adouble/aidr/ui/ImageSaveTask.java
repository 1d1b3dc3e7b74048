/*
 * Converts the activity's latest NV21 camera preview frame to a JPEG at quality 100. It writes the
 * result to a folder under external storage and then passes the file to the activity's uploadImage
 * together with the document type and section id. The file name is namePrefix followed by
 * sectionId, so the same pair overwrites the earlier file.
 */
package com.telvavo.adouble.aidr.ui;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class ImageSaveTask implements Runnable {
    final RecordVideoActivity activity;
    /**
     * Must match the dimensions of lastFrame, since the YuvImage and the crop rectangle both use
     * this size.
     */
    final Camera.Size previewSize;
    final String namePrefix;
    final String sectionId;
    final String documentType;

    ImageSaveTask(RecordVideoActivity recordvideoactivity, Camera.Size size, String namePrefix, String sectionId, String documentType) {
        this.activity = recordvideoactivity;
        previewSize = size;
        this.namePrefix = namePrefix;
        this.sectionId = sectionId;
        this.documentType = documentType;
    }

    public void run() {
        File file = null;
        try {
            // lastFrame is read when run executes, not when the task is built, so it holds
            // whichever frame the activity has at that moment.
            YuvImage yuvimage = new YuvImage(activity.lastFrame, ImageFormat.NV21, previewSize.width, previewSize.height, null);
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "aaaa/");
            // Creates the folder first; without it, opening the FileOutputStream below fails.
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "aaaa/"
                    + namePrefix + sectionId + ".png");
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            // The rectangle covers the full preview, so the whole frame is encoded.
            yuvimage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A frame that could not be saved is not sent: file would be missing or partial.
            return;
        }
        LogUtils.info("tag", "result==uploadFile\u5F00\u59CB");
        // Runs only after the stream has been closed, so the upload sees the complete file.
        activity.uploadImage(file, documentType, sectionId);
    }
}

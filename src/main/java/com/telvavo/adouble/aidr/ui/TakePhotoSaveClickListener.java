/*
 * Saves a captured photo for TakePhoto. The raw pictureData is decoded, rotated 90 degrees,
 * re-encoded as JPEG at quality 50, written as attachId.jpg, and its formatted size recorded. A
 * 120 by 80 dp thumbnail at quality 100 goes to attachId + "temp.jpg". A Media record pointing at
 * both files is appended to mediaList, the whole list is written through AidrDatabaseHelper, and
 * PhotoResultRunnable is posted to return the thumbnail path.
 */
package com.telvavo.adouble.aidr.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.view.View;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.view.MyKeyBoardViewWeb;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.FileHelper;
import com.telvavo.adouble.aidr.utils.FileSizeUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class TakePhotoSaveClickListener implements View.OnClickListener {
    final TakePhoto photo;

    TakePhotoSaveClickListener(TakePhoto photo) {
        this.photo = photo;
    }

    public void onClick(View view) {
        byte[] data = this.photo.pictureData;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(90.0F);
        // Rotation creates a new filtered bitmap with width and height swapped, so 4000x3000
        // becomes 3000x4000.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

        try {
            stream.flush();
            // pictureData is overwritten with the compressed JPEG, so the saved file holds the
            // rotated quality-50 version, not the camera bytes.
            this.photo.pictureData = stream.toByteArray();
            stream.close();
        } catch (IOException e) {
            LogUtils.error("eeee", e.getStackTrace() + "");
            e.printStackTrace();
        }
        try {
            FileHelper.saveFile(this.photo.taskId, this.photo.attachId, this.photo.attachId + ".jpg", this.photo.pictureData);
            // The formatted file size later feeds setFileSize.
            this.photo.fileSize = FileSizeUtils.getFormattedFileSize(MyApplication.storagePath + this.photo.taskId + File.separator + this.photo.attachId + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // dpToPx converts the 120 and 80 dp sizes to pixels for the current density.
        // extractThumbnail then scales and centre-crops the rotated bitmap to that size.
        int thumbWidth = MyKeyBoardViewWeb.dpToPx(this.photo, 120.0F);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, MyKeyBoardViewWeb.dpToPx(this.photo, 80.0F));
        stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        try {
            stream.flush();
            this.photo.thumbnailData = stream.toByteArray();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            FileHelper.saveFile(this.photo.taskId, this.photo.attachId, this.photo.attachId + "temp.jpg", this.photo.thumbnailData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The record carries type "1", isUpload "0", validFlag "1", the current time, the sale
        // step text and the stored userCode, which defaults to an empty string.
        Media media = new Media();
        media.setAttachId(this.photo.attachId);
        LogUtils.error("janedoe", this.photo.attachId.toString());
        media.setTaskId(this.photo.taskId);
        media.setPath(MyApplication.storagePath + this.photo.taskId + File.separator + this.photo.attachId + ".jpg");
        media.setScratchFile(MyApplication.storagePath + this.photo.taskId + File.separator + this.photo.attachId + "temp.jpg");
        media.setOperator("");
        media.setIsUpload("0");
        media.setSaleStep("拍照");
        media.setCreateTime((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        media.setType("1");
        media.setValidFlag("1");
        media.setFileSize(this.photo.fileSize);
        media.setUserCode(PrefsUtils.getAppInfoPrefs(this.photo).getString("userCode", ""));
        this.photo.mediaList.add(media);

        // The full mediaList is passed each time, so earlier entries of this TakePhoto are written
        // again alongside the new one. The result runnable is posted to run after this click
        // handling returns.
        AidrDatabaseHelper.replaceMediaUploads(this.photo, this.photo.mediaList);
        (new Handler()).post(new PhotoResultRunnable(this));
    }
}

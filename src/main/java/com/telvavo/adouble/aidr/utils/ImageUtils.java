/*
 * Compresses a bitmap to JPEG under a size limit, writes the bytes to a file in external storage
 * and recycles the bitmap.
 */
package com.telvavo.adouble.aidr.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static  File saveCompressedJpeg(Bitmap image, int quality, int allowMaxKb,String fileName) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        //压缩，每次降低5的质量，直到不超过目标大小（质量不低于0）
        while (baos.toByteArray().length / 1024L > allowMaxKb && quality >= 5) {
            //重置缓存
            baos.reset();
            // Quality drops by 5 on each pass while the size, counted in whole KB, exceeds
            // allowMaxKb. Starting at 12, it tries 7 and then 2, and stops there even if the
            // result is still too large, since 2 is below 5.
            quality -= 5;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        //创建一个新的file（如果file已经存在，则将覆盖）
        File result = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "aaaa/", fileName + "(1).png");

        try {
            //初始化“fos”
            FileOutputStream fos = new FileOutputStream(result);
            //将压缩后的数据写入fos
            fos.write(baos.toByteArray());
            //将剩余字节从fos写入磁盘
            fos.flush();
            //关闭fos
            fos.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // This runs whether or not the write succeeded, so the caller's bitmap is unusable
        // afterwards; the File is returned even when writing failed.
        recycleAll(image);
        return result;
    }

    public static void recycleAll(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}

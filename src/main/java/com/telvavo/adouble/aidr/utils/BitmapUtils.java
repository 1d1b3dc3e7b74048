/*
 * Compresses a Bitmap to JPEG, lowering quality by 5 until the data fits in 80 KB or quality
 * reaches 5, then writes the bytes to a file. The bitmap is recycled here, so callers cannot use
 * it afterwards.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 将Bitmap对象保存成本地文件
     */
    public static void saveBitmap(Context context, String imgDirPath, Bitmap bitmap, String fileName)
    {
        File dir = new File(imgDirPath);
        if (!dir.exists()){
            dir.mkdir();
        }
        // imgDirPath is joined to fileName with no separator, so it must already end with one.
        File file = new File(imgDirPath + fileName);
        /**
         * 压缩图片
         */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Sizes are whole KB: 82943 bytes counts as 80 and ends the loop, while 82944 counts as 81
        // and compresses again at 5 less.
        while(baos.toByteArray().length / 1024 > 80.0) {	//循环判断如果压缩后图片是否大于80kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 5;//每次都减少5
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            if (options <= 5){
                break;
            }
        }
        bitmap.recycle();
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            fOut.write(baos.toByteArray());
            fOut.flush();
            fOut.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

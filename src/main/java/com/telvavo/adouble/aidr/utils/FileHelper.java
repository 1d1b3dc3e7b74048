/*
 * Small file and resource helpers: writing bytes under the application's storage path, reporting a
 * version label, and decoding bitmaps from the assets folder.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {


    public static void saveFile(String relativePath, String subfolder, String filename, byte[] contentData) throws Exception {
        // The directory is MyApplication.storagePath joined with relativePath; missing folders are
        // created before writing.
        File file = new File(MyApplication.storagePath + File.separator + relativePath + File.separator);
        if (!file.exists())
            file.mkdirs();
        file = new File(file, filename);
        // An existing file with the same name is overwritten.
        FileOutputStream outstream = new FileOutputStream(file);
        outstream.write(contentData);
        outstream.close();
    }


    public static String getVersion(Context context) {

        String version = "";
        // Returns a fixed label whenever the version string resource resolves; the resource's own
        // text is not used.
        if (context.getString(R.string.version) == null) {
            version = "";
        } else {
            version = "VER:1.00.03";
        }

        return version;
    }


    public static Bitmap loadAssetBitmap(String name, Context context) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }



}

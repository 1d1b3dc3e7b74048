/*
 * Downloads an update APK synchronously into ServerConfig.appDirectory, naming it after the text
 * after the URL's last slash. The running byte count goes to the dialog as progress. The context
 * must implement FileCompletionCallback, or the cast after the download throws. The method blocks
 * until the file is written.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;

import com.telvavo.adouble.aidr.callback.FileCompletionCallback;
import com.telvavo.adouble.aidr.common.CustomDialog;
import com.telvavo.adouble.aidr.common.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK into appDirectory on the calling thread, showing the progress in the
 * dialog, then hands the file to the context's FileCompletionCallback.
 */
class UpdateDownloader {

    static void startDownload(Context context, String url, CustomDialog dialog) throws IOException {
        File dir = new File(ServerConfig.appDirectory);
        if (!dir.exists()) dir.mkdirs();
        File apk = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength() is -1 when the server sends no length, and the int cast limits the
            // maximum to about 2 GB.
            dialog.setMaxProgress((int) response.body().contentLength());
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int total = 0;
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                total += length;
                dialog.updateProgress(total);
            }
            out.close();
        } finally {
            response.close();
        }
        ((FileCompletionCallback) context).onComplete(context, apk, dialog);
    }
}

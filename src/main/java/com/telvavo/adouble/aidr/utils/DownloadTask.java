/*
 * Fetches a zip over HTTP on a background thread and streams it into destDir. doInBackground
 * returns true only when the whole body has been written. onPostExecute then starts ZipExtractTask
 * on the saved file, and on false nothing further happens.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the web-content zip into destDir, then unpacks it there with ZipExtractTask.
 */
class DownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final String destDir;
    private final Context context;
    private final String fileName;

    DownloadTask(String url, String destDir, Context context) {
        this.url = url;
        this.destDir = destDir;
        this.context = context;
        // The text after the last '/' becomes the local file name, e.g. ".../web.zip" gives
        // "web.zip". A URL with no '/' is used whole, since -1 + 1 is 0.
        this.fileName = url.substring(url.lastIndexOf('/') + 1);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The result of mkdirs is ignored, so a directory that already exists is fine.
            new File(destDir).mkdirs();
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx status stops before any file is created; the finally block still
                // closes the response.
                if (!response.isSuccessful()) {
                    return false;
                }
                InputStream in = response.body().byteStream();
                // The name is appended directly, so destDir must end with a path separator.
                OutputStream out = new FileOutputStream(destDir + fileName);
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.close();
                return true;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        if (downloaded) {
            new ZipExtractTask(fileName, destDir, url, context, true).execute();
        }
    }
}

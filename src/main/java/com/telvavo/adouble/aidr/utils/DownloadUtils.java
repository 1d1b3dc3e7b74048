/*
 * Starts background download tasks that save into ServerConfig.contentDirectory, one for plain
 * files and one for zip archives.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.widget.Toast;

import com.telvavo.adouble.aidr.common.ServerConfig;

public class DownloadUtils {

    public static void startDownload(Context context,String url) {
        DownloadTask task = new DownloadTask(url, ServerConfig.contentDirectory,context);
        task.execute();
    }
    public static void downloadZip(Context context,String url) {
        // The name is the text after the last slash, so a URL ending in /pkg/data.zip gives
        // data.zip; a name without "zip" is refused with a toast.
        String[] split = url.split("/");
        String fileName = split[split.length-1];
        if (!fileName.contains("zip")) {
            Toast.makeText(context, "url地址错误！！！",Toast.LENGTH_SHORT).show();
            return;
        }

        ZipExtractTask task = new ZipExtractTask(fileName, ServerConfig.contentDirectory, url, context,true);
        task.execute();
    }

}

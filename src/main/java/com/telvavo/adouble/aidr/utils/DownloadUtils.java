package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.widget.Toast;

import com.telvavo.adouble.aidr.common.ServerConfig;

public class DownloadUtils {

    public static void startDownload(Context context,String filePath) {
        DownloadTask task = new DownloadTask(filePath, ServerConfig.token,context);
        task.execute();
    }
    public static void downloadZip(Context context,String filePath) {
        String[] split = filePath.split("/");
        String fileName = split[split.length-1];
        if (!fileName.contains("zip")) {
            Toast.makeText(context, "url地址错误！！！",Toast.LENGTH_SHORT).show();
            return;
        }

        ZipExtractTask task = new ZipExtractTask(fileName, ServerConfig.token, filePath, context,true);
        task.execute();
    }

}

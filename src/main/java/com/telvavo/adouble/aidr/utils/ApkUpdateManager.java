/*
 * Starts an app update and installs the downloaded package. startUpdateDownload shows a dialog
 * that neither back press nor outside touch can cancel, then hands that dialog and the URL to an
 * UpdateDownloadThread, which calls UpdateDownloader.startDownload off the main thread. installApk
 * opens the system package installer for the given file. It uses a FileProvider content URI on API
 * 29 and above, and a plain file URI below that.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import com.telvavo.adouble.aidr.common.CustomDialog;

import java.io.File;

/**
 * APK更新管理器类
 * 提供APK安装包下载和安装功能
 */
public class ApkUpdateManager {


    /**
     * 启动APK更新下载
     * 创建一个对话框来显示下载状态
     * @param context 上下文，用于创建对话框
     * @param downloadUrl APK文件的下载地址
     */
    public static void startUpdateDownload(Context context, String downloadUrl) {
        // 创建对话框对象
        CustomDialog progressDialog = new CustomDialog(context, true, 1);
        // 设置对话框消息
        progressDialog.setMessage("正在下载新版本");
        // 设置对话框不可取消
        progressDialog.setCancelable(false);
        // 显示对话框
        progressDialog.show();
        // 设置对话框不响应外部触摸事件
        progressDialog.setOutsideTouchCancelable(false);
        // 在单独的线程中启动下载任务
        new UpdateDownloadThread(context, downloadUrl, progressDialog).start();
    }


    /**
     * 安装APK文件
     * 根据Android版本选择不同的安装方式
     * @param context 上下文，用于启动安装Intent
     * @param apkFile 下载好的APK文件
     */
    public static void installApk(Context context, File apkFile) {
        // Android 10（API 29）及以上的安装方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 创建隐式Intent，用于启动安装界面
            Intent installIntent = new Intent("android.intent.action.VIEW");
            // 设置Intent标志，允许从非Activity上下文启动Activity
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Android 8.0及以上版本需要特殊处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 添加读权限标志，允许目标应用读取URI
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // 使用FileProvider创建APK文件的内容URI
                Uri fileUri = FileProvider.getUriForFile(
                        context,
                        "com.telvavo.adouble.aidr.fileprovider",
                        apkFile
                );

                // Inside the API 29 branch the API 26 check always passes, so the content URI and
                // the read grant are always set. getUriForFile throws IllegalArgumentException
                // when the authority or the file path does not match a provider declared for the
                // app.
                LogUtils.info("UpdateApkManager", "UpdateApkManager: " + fileUri);
                // 设置Intent的数据类型和URI
                installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            }

            // Only this branch catches failures from startActivity, such as no installer activity
            // being found; they are printed and the method returns normally.
            try {
                // 启动安装界面
                context.startActivity(installIntent);
                // 记录日志
                LogUtils.info("UpdateApkManager", "UpdateApkManager: ");

            } catch (Exception e) {
                // 打印异常信息
                e.printStackTrace();
            }
        } else {
            // 其他版本的安装方式
            // 创建隐式Intent，用于启动安装界面
            Intent installIntent = new Intent();
            // 设置Intent操作为查看文件
            installIntent.setAction("android.intent.action.VIEW");
            // 设置Intent的数据类型和文件URI
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // 添加新任务标志，允许从非Activity上下文启动Activity
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 启动安装界面
            context.startActivity(installIntent);
            // 记录日志
            LogUtils.info("UpdateApkManager", "UpdateApkManager: 2");
        }
    }
}

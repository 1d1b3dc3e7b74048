package com.telvavo.adouble.aidr.utils;

import android.content.Context;

import com.telvavo.adouble.aidr.common.CustomDialog;

/**
 * APP更新下载线程类
 * 继承自Thread，用于在后台执行APP更新文件的下载操作
 * 设计为final类，不可被继承
 */
final class UpdateDownloadThread extends Thread {

    /**
     * All three fields are captured at construction and used only inside run on this worker
     * thread.
     */
    final Context context;          // 上下文
    final String downloadUrl;       // 更新文件的下载地址
    final CustomDialog progressDialog; // 进度对话框

    /**
     * 构造函数
     * @param context 上下文
     * @param downloadUrl 下载地址
     * @param progressDialog 进度对话框
     */
    UpdateDownloadThread(Context context, String downloadUrl, CustomDialog progressDialog) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.progressDialog = progressDialog;
    }

    /**
     * 线程执行方法
     * 重写Thread类的run方法，在线程启动时执行
     */
    @Override
    public void run() {
        // The download runs off the main thread. Any exception is only logged, and this catch does
        // not close the progress dialog.
        try {
            // 开始下载更新文件
            UpdateDownloader.startDownload(this.context, this.downloadUrl, this.progressDialog);
        }
        catch (Exception e) {
            // 打印异常信息
            e.printStackTrace();
        }
    }
}

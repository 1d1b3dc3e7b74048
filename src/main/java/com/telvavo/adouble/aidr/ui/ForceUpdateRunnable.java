package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.DownloadUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;

class ForceUpdateRunnable implements Runnable {
    final CheckVersionCallback callback;
    ForceUpdateRunnable(CheckVersionCallback checkVersionCallback){
        callback= checkVersionCallback;
    }

    /**
     * Forced update. The download from downloadUrl starts at once, with no dialog for the user
     * to decline.
     */
    @Override
    public void run() {
        LogUtils.error("zip_url",callback.activity.downloadUrl);
        DownloadUtils.startDownload(callback.activity,callback.activity.downloadUrl);
    }
}

package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.DownloadUtils;
import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * Runs on the UI thread and starts downloading the URL that VersionCheckCallback stored in
 * downloadUrl.
 */
class ZipDownloadTask implements Runnable {
    final VersionCheckCallback callback;

    ZipDownloadTask(VersionCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtils.error("zip_url", callback.activity.downloadUrl);
        LoginActivity activity = callback.activity;
        DownloadUtils.startDownload(activity, activity.downloadUrl);
    }
}

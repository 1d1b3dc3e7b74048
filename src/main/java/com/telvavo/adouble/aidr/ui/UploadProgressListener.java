/*
 * Upload progress callback for OSS PutObject requests from RecordVideoChildActivity; it only
 * writes the byte counts to the debug log and has no effect on the transfer.
 */
package com.telvavo.adouble.aidr.ui;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.telvavo.adouble.aidr.utils.LogUtils;

class UploadProgressListener implements OSSProgressCallback<PutObjectRequest> {
    final RecordVideoChildActivity activity;

    UploadProgressListener(RecordVideoChildActivity recordvideochildactivity) {
        this.activity = recordvideochildactivity;
    }

    /**
     * The callback is invoked as the OSS SDK reports progress; nothing here stores or compares the
     * sizes.
     */
    public void onProgress(PutObjectRequest putobjectrequest, long currentSize, long totalSize) {
        LogUtils.debug("PutObject", (new StringBuilder()).append("currentSize: ").append(currentSize).append(" totalSize: ").append(totalSize).toString());
    }
}

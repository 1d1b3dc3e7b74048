/*
 * Upload progress callback for OSS PutObject requests from RecordVideoActivity; it only writes the
 * byte counts to the debug log and does not affect the upload.
 */
package com.telvavo.adouble.aidr.ui;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.telvavo.adouble.aidr.utils.LogUtils;

class PutProgressListener implements OSSProgressCallback<PutObjectRequest> {
    final RecordVideoActivity activity;

    PutProgressListener(RecordVideoActivity recordvideoactivity) {
        this.activity = recordvideoactivity;
    }

    /**
     * currentSize is the number of bytes sent so far and totalSize is the full object size, both
     * as the OSS SDK reports them.
     */
    public void onProgress(PutObjectRequest putobjectrequest, long currentSize, long totalSize) {
        LogUtils.debug("PutObject", (new StringBuilder()).append("currentSize: ").append(currentSize).append(" totalSize: ").append(totalSize).toString());
    }
}

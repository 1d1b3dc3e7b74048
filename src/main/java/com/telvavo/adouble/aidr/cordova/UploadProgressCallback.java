/*
 * Progress listener for an OSS upload that only writes the byte counts to the debug log, for
 * example "currentSize: 512 totalSize: 2048".
 */
package com.telvavo.adouble.aidr.cordova;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.telvavo.adouble.aidr.utils.LogUtils;

class UploadProgressCallback implements OSSProgressCallback<PutObjectRequest> {

    final Pactera plugin;

    UploadProgressCallback(Pactera plugin){
        this.plugin = plugin;
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        LogUtils.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
    }

}

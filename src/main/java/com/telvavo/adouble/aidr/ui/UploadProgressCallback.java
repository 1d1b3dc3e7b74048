/*
 * OSS put-object progress listener created with a TakeVoiceActivity; each progress event is only
 * logged with bytes sent so far and the total, for example "currentSize: 512 totalSize: 2048".
 */
package com.telvavo.adouble.aidr.ui;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.telvavo.adouble.aidr.utils.LogUtils;

class UploadProgressCallback implements OSSProgressCallback<PutObjectRequest> {
    final TakeVoiceActivity activity;

    UploadProgressCallback(TakeVoiceActivity takeVoiceActivity) {
        activity = takeVoiceActivity;
    }

    @Override
    public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
        LogUtils.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
    }
}

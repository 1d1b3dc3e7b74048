/*
 * Turns progress of one part into progress of the whole upload: with 5 MB already recorded and 1
 * MB of the current part sent, it reports 6 MB of the task's total. Nothing is reported without a
 * callback.
 */
package com.telvavo.adouble.aidr.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;

class ProgressCallbackWrapper
        implements OSSProgressCallback<UploadPartRequest> {

    final AsyncMultiPartUpload task;
    final OSSProgressCallback callback;

    ProgressCallbackWrapper(AsyncMultiPartUpload task, OSSProgressCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onProgress(UploadPartRequest request, long currentSize, long totalSize) {
        if (callback != null)
            callback.onProgress(task.request, task.uploadedBytes + currentSize, task.totalBytes);
    }
}

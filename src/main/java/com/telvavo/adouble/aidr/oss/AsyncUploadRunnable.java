package com.telvavo.adouble.aidr.oss;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * Thread body of one upload. The upload id is kept in the manager's "uploadid" preferences under a
 * key made of bucket, object key and local file, so that a paused or cancelled upload of the same
 * file goes on with the parts already sent. The key is removed once the upload is complete.
 */
class AsyncUploadRunnable implements Runnable {
    final MultiPartUploadManager manager;
    final String localFile;
    final String objectKey;
    final AsyncMultiPartUpload task;

    AsyncUploadRunnable(MultiPartUploadManager manager, String localFile, String objectKey,
                        AsyncMultiPartUpload task) {
        this.manager = manager;
        this.localFile = localFile;
        this.objectKey = objectKey;
        this.task = task;
    }

    @Override
    public void run() {
        String key = manager.bucketName + "/" + objectKey + "|" + localFile;
        String uploadId = manager.preferences.getString(key, "");
        try {
            if (TextUtils.isEmpty(uploadId)) {
                uploadId = task.initUpload();
                manager.preferences.edit().putString(key, uploadId).commit();
                LogUtils.debug("AsyncMultiPartUpload", "InitUpload " + uploadId);
            } else {
                LogUtils.debug("AsyncMultiPartUpload", "Resume " + uploadId);
            }
        } catch (ClientException e) {
            task.notifyFailure(e, null);
            return;
        } catch (ServiceException e) {
            task.notifyFailure(null, e);
            return;
        }

        task.upload(uploadId);

        if (task.isComplete()) {
            manager.preferences.edit().remove(key).commit();
        }
    }
}

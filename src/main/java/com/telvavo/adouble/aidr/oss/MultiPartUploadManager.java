/*
 * Starts multipart uploads of local media files to one OSS bucket with a fixed part size. Each
 * call builds a request for the media's path and attaches a progress callback and a completion
 * callback, both of which receive this manager. It then hands the work to a new background thread.
 * The client, bucket, part size and the upload-id preferences loaded at construction are shared by
 * every upload it starts.
 */
package com.telvavo.adouble.aidr.oss;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.oss.OSS;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

public class MultiPartUploadManager {

    SharedPreferences preferences;

    String bucketName;

    private OSS ossClient;

    int partSize;
    Context context;

    public MultiPartUploadManager(Context context, OSS ossClient, String bucketName, int partSize) {
        this.context = context;
        this.ossClient = ossClient;
        this.bucketName = bucketName;
        this.partSize = partSize;

        preferences = PrefsUtils.getUploadIdPrefs(context);
    }

    /**
     * Returns the upload handle as soon as the thread has started, before any part is sent, so
     * callers must not treat the return as completion. startId reaches only the completion
     * callback.
     */
    public AsyncMultiPartUpload asyncUpload(String objectKey, Media media, int startId) {
        String localFile = media.getPath();

        final MultiPartUploadRequest request = new MultiPartUploadRequest(bucketName, objectKey, localFile, partSize);

        request.setProgressCallback(new UploadProgressCallback(this, localFile, media));

        final AsyncMultiPartUpload asyncMultiPartUpload = new AsyncMultiPartUpload(ossClient, request,
                new UploadCompletedCallback(this, startId, media, objectKey, media));

        LogUtils.error("MultiPartUploadManager", "asyncUpload: AsyncMultiPartUpload  Begin");
        LogUtils.error("MultiPartUploadManager", "asyncUpload: Object  " + objectKey);
        LogUtils.error("MultiPartUploadManager", "asyncUpload: LocalFile  " + localFile);

        LogUtils.debug("AsyncMultiPartUpload", "Begin");
        LogUtils.debug("Object", objectKey);
        LogUtils.debug("LocalFile", localFile);

        new Thread(new AsyncUploadRunnable(this, localFile, objectKey, asyncMultiPartUpload)).start();

        return asyncMultiPartUpload;
    }
}

package com.telvavo.adouble.aidr.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;

/**
 * One local file to be sent to bucketName/objectKey in parts of partSize bytes. It extends
 * OSSRequest so that it can be the request type of the SDK's completed and progress callbacks.
 */
public class MultiPartUploadRequest extends OSSRequest {

    private String bucketName;
    private String objectKey;
    private String localFile;
    private int partSize;

    private OSSProgressCallback<MultiPartUploadRequest> progressCallback;

    public MultiPartUploadRequest(String bucketName, String objectKey, String localFile, int partSize) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.localFile = localFile;
        this.partSize = partSize;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getLocalFile() {
        return localFile;
    }

    public int getPartSize() {
        return partSize;
    }

    public OSSProgressCallback<MultiPartUploadRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OSSProgressCallback<MultiPartUploadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}

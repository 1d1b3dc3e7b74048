/*
 * Wraps an OSS multipart-upload completion result in a new object by copying its bucket, key,
 * ETag, location, request id, response headers and status code.
 */
package com.telvavo.adouble.aidr.oss;

import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;

public class CompleteUploadResult extends CompleteMultipartUploadResult {
    public CompleteUploadResult(CompleteMultipartUploadResult result) {
        setBucketName(result.getBucketName());
        setObjectKey(result.getObjectKey());
        setETag(result.getETag());
        setLocation(result.getLocation());
        setRequestId(result.getRequestId());
        setResponseHeader(result.getResponseHeader());
        setStatusCode(result.getStatusCode());
    }
}

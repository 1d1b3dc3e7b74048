/*
 * Checks an upload request before passing it to a MultiPartUploadManager built once with the same
 * client, bucket and part size. An empty object key, or a media path with no file behind it, is
 * logged as a warning and yields null. Otherwise the handle of the started upload is returned.
 */
package com.telvavo.adouble.aidr.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;
import java.io.Serializable;

public class UploadDispatcher implements Serializable {
    private Context context;
    private OSS ossClient;
    private String bucketName;
    private MultiPartUploadManager uploader;

    public UploadDispatcher(Context context, OSS ossClient, String bucketName, int partSize) {
        this.context = context;
        this.ossClient = ossClient;
        this.bucketName = bucketName;

        uploader = new MultiPartUploadManager(context, ossClient, bucketName, partSize);
    }

    /**
     * Callers must handle a null result; a null object key throws here because equals is called on
     * it.
     */
    public AsyncMultiPartUpload upload(String object, Media media, int startId) {
        if (object.equals(""))
            LogUtils.warn("AsyncMultiPartUpload", "ObjectNull");
        else {
            if (!new File(media.getPath()).exists()) {
                LogUtils.warn("AsyncMultiPartUpload", "FileNotExist");
                LogUtils.warn("LocalFile", media.getPath());
            } else {
                LogUtils.debug("MultiPartUpload", media.getPath());
                return uploader.asyncUpload(object, media, startId);
            }
        }

        return null;
    }
}

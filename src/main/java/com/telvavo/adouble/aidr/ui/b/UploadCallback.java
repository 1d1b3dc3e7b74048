package com.telvavo.adouble.aidr.ui.b;

import com.telvavo.adouble.aidr.model.Media;

/**
 * 上传回调接口
 *
 */
public interface UploadCallback {
    /**
     * 上传进度变更
     */
    void onProgress(int progress,Media media);

    /**
     * 上传成功
     */
    void onUploadSuccess(Media media);

    /**
     * 上传失败
     */
    void onUploadFailed(Media media,int isUpload,String msg);

    /**
     * 开始上传
     */
    void onUploadStart(Media media);
}

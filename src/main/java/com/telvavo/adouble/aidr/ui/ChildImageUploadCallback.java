/*
 * Receives the outcome of an OSS put-object upload for one local file. It carries the file,
 * document type and section number along so that RecordVideoChildActivity can record the upload
 * afterwards.
 */
package com.telvavo.adouble.aidr.ui;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;

/**
 * Completion callback for an OSS put-object upload. Only success hands the result on to
 * submitDocument; a failure is shown to the user.
 */
class ChildImageUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    /**
     * These four values are fixed when the callback is built and reused unchanged by onSuccess.
     */
    final RecordVideoChildActivity activity;
    final File file;
    final String documentType;
    final String sectionNo;

    ChildImageUploadCallback(RecordVideoChildActivity activity, File file, String documentType, String sectionNo) {
        this.activity = activity;
        this.file = file;
        this.documentType = documentType;
        this.sectionNo = sectionNo;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        LogUtils.info("tag", "result==" + result);
        // The key passed on is the absolute path minus its first character, so /data/x.jpg becomes
        // data/x.jpg.
        activity.submitDocument(file.getAbsolutePath().substring(1), documentType, sectionNo);
    }

    /**
     * Nothing is submitted; the user is told that the snapshot could not be sent.
     */
    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // 请求异常
        LogUtils.info("tag", "result==" + request);
        LogUtils.info("tag", "ClientException==" + clientException);
        LogUtils.info("tag", "serviceException==" + serviceException);
        // Either exception may be null. The client one covers local failures such as the network,
        // and the service one covers errors returned by the server.
        if (clientException != null) {
            // 本地异常如网络异常等
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            // 服务异常
            LogUtils.error("ErrorCode", serviceException.getErrorCode());
            // Error code, request id and host id together identify the failed request on the
            // server side.
            LogUtils.error("RequestId", serviceException.getRequestId());
            LogUtils.error("HostId", serviceException.getHostId());
            LogUtils.error("RawMessage", serviceException.getRawMessage());
        }
        activity.showToast("上传失败");
    }
}

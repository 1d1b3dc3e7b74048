/*
 * Finishes one OSS upload of a snapshot for the main recording screen. On success, the file's path
 * without its first character goes to commitDocument with the document type and section of this
 * upload. On failure, the exceptions are logged and an upload-failed error is shown on the UI
 * thread.
 */
package com.telvavo.adouble.aidr.ui;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;

class RecordVideoImageUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    final RecordVideoActivity activity;
    /**
     * The file, documentType and sectionId are captured when the upload starts, so the commit
     * names the same snapshot.
     */
    final File file;
    final String documentType;
    final String sectionId;

    RecordVideoImageUploadCallback(RecordVideoActivity recordvideoactivity, File file, String documentType, String sectionId) {
        this.activity = recordvideoactivity;
        this.file = file;
        this.documentType = documentType;
        this.sectionId = sectionId;
    }

    public void onFailure(PutObjectRequest putobjectrequest, ClientException clientexception, ServiceException serviceexception) {
        LogUtils.info("tag", (new StringBuilder()).append("result==").append(putobjectrequest).toString());
        LogUtils.info("tag", (new StringBuilder()).append("ClientException==").append(clientexception).toString());
        LogUtils.info("tag", (new StringBuilder()).append("serviceException==").append(serviceexception).toString());
        // Either exception may be null, depending on whether the client side or the service side
        // failed, so each is checked before use.
        if (clientexception != null) {
            clientexception.printStackTrace();
        }
        if (serviceexception != null) {
            LogUtils.error("ErrorCode", serviceexception.getErrorCode());
            LogUtils.error("RequestId", serviceexception.getRequestId());
            LogUtils.error("HostId", serviceexception.getHostId());
            LogUtils.error("RawMessage", serviceexception.getRawMessage());
        }
        // The snapshot never reaches the server's check: the screen answers as for a snapshot
        // that the server refused.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showPersonCountError("上传失败");
            }
        });
    }
    
    public void onSuccess(PutObjectRequest putobjectrequest, PutObjectResult putobjectresult) {
    	
    	LogUtils.info("tag", (new StringBuilder()).append("result==").append(putobjectresult).toString());
        // substring(1) drops the first character of the absolute path, e.g. "/a/b.jpg" becomes
        // "a/b.jpg".
        activity.commitDocument(file.getAbsolutePath().substring(1), documentType, sectionId);
    }

}

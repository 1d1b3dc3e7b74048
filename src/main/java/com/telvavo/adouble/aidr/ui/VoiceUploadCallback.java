/*
 * Receives the result of uploading a voice file to Alibaba Cloud OSS for TakeVoiceActivity. On
 * success it passes the same file to activity.uploadVoice. On failure it only logs: it prints the
 * client exception and the service error code, request id, host id and raw message. The user sees
 * nothing and the upload is not retried.
 */
package com.telvavo.adouble.aidr.ui;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

import com.telvavo.adouble.aidr.utils.LogUtils;

class VoiceUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
   final TakeVoiceActivity activity;
   final File file;

  VoiceUploadCallback(TakeVoiceActivity activity, File file) {
    this.activity = activity;
    this.file = file;
  }

  //上传成功后执行的方法
  @Override
  public void onSuccess(PutObjectRequest request, PutObjectResult result) {
    LogUtils.info("tag","result==" + result);
    LogUtils.info("TakeVoiceActivity","oss: onSuccess");
    // uploadVoice gets the local file that was uploaded, not anything taken from the OSS result.
    activity.uploadVoice(file);
  }

  //上传失败后执行的方法
  @Override
  public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
    LogUtils.info("TakeVoiceActivity","oss: onFailure");
    LogUtils.info("tag","result==" + request);
    LogUtils.info("tag","ClientException==" + clientException);
    LogUtils.info("tag","serviceException==" + serviceException);
    // Either exception argument may be null, so each one is checked separately before use.
    if (clientException != null) {
      // 本地异常，如网络异常等
      clientException.printStackTrace();
    }
    if (serviceException != null) {
      // 服务异常
      LogUtils.error("ErrorCode", serviceException.getErrorCode());
      LogUtils.error("RequestId", serviceException.getRequestId());
      LogUtils.error("HostId", serviceException.getHostId());
      LogUtils.error("RawMessage", serviceException.getRawMessage());
    }
  }
}

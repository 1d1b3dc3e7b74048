/*
 * Receives the end of one multipart upload to object storage and turns it into app state. On
 * success it stops the UploadService for this start id and gathers the media's ids, applicant
 * details, size and timing into a JSON map. It signs that map for the uploadVideoSuccess call and
 * sends it asynchronously, leaving the reply to UploadResponseCallback, which reads media and
 * uploadMedia back from this object. On failure it resets the stored row to waiting, broadcasts
 * action "4", drops the saved upload id when the service reports NoSuchUpload, and posts message 8
 * to NewFileManageActivity.handler.
 */
package com.telvavo.adouble.aidr.oss;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.ui.NewFileManageActivity;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 上传完成回调
 */
class UploadCompletedCallback implements OSSCompletedCallback<MultiPartUploadRequest, CompleteUploadResult> {


    final MultiPartUploadManager manager;
    final int startId;
    /**
     * Source of the values sent to the server and of the path deleted after the reply; uploadMedia
     * is instead the object handed back to the screen in every message.
     */
    final Media media;
    final String storagePath;
    final Media uploadMedia;

    UploadCompletedCallback(MultiPartUploadManager manager, int startId, Media media, String storagePath, Media uploadMedia) {
        this.manager = manager;
        this.startId = startId;
        this.media = media;
        this.storagePath = storagePath;
        this.uploadMedia= uploadMedia;
    }

    // SQL 字符串中的单引号转义
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * stopSelf(startId) stops the service only if no newer start command has arrived since. The
     * cast requires manager.context to be the UploadService. Only success stops the service;
     * onFailure leaves it running.
     */
    @Override
    public void onSuccess(MultiPartUploadRequest request, CompleteUploadResult result) {

        ((UploadService) manager.context).stopSelf(startId);
        LogUtils.debug("ETag", result.getETag());
        LogUtils.debug("RequestId", result.getRequestId());
        LogUtils.debug("Location", result.getLocation());

        //查询上传状态
        SharedPreferences preference = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
        String userCode = preference.getString("userCode", "");
        AidrDatabaseHelper.queryMediaUploads(manager.context, "where attach_id" + " in (" + "'" + escapeSql(media.getAttachId()) + "')" + " and user_code = '" + escapeSql(userCode) + "'");
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, String> params = new HashMap<>();
        // Keys are spelled as written, for example attchId, and applicationNo carries
        // applicantNum; renaming one changes the JSON the server receives.
        params.put("attchId", media.getAttachId());
        params.put("taskId", media.getTaskId());
        params.put("oldTaskId", media.getOldtaskId());
        params.put("applicantName", media.getApplicantName());
        params.put("applicantAge", media.getApplicantAge());
        params.put("applicationNo", media.getApplicantNum());
        params.put("applicantId", media.getApplicantId());
        params.put("storagePath", storagePath);
        params.put("fileSize", media.getFileSize());
        params.put("timeSpan", media.getTimeSpan());
        params.put("startTime", media.getStartTime());
        // A non-empty key saved under this attachId wins over the one the media arrived with and
        // is written back into it, so later readers of media see the same value. A null or empty
        // saved value leaves the media's own key.
        String secretKey = PrefsUtils.getSecretKeyPrefs(manager.context).getString(media.getAttachId(), null);
        if (!TextUtils.isEmpty(secretKey)) {
            media.setSecretKey(secretKey);
        }
        params.put("secretKey", media.getSecretKey());
        // The map is serialised with fastjson and appended to apiQueryUrl by the gateway helper
        // under the uploadVideoSuccess method, so the request is a GET with everything in the URL.
        url = url + GatewayClient.buildSignedParams(JSON.toJSONString(params), "uploadVideoSuccess");
        // A new client is built for each completed upload, with read and write limits of 60
        // seconds against a 30-second connect limit.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(60, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .build();
        Request successRequest = new Request.Builder().url(url).build();
        // enqueue returns at once; the reply is handled on an OkHttp worker thread by
        // UploadResponseCallback, possibly after the service has already stopped.
        client.newCall(successRequest).enqueue(new UploadResponseCallback(this));
    }

    @Override
    public void onFailure(MultiPartUploadRequest request, ClientException clientException,
                          ServiceException serviceException) {
        SharedPreferences preference = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
        String userCode = preference.getString("userCode", "");
        ArrayList<Media> rows = AidrDatabaseHelper.queryMediaUploads(manager.context, "where attach_id" + " in (" + "'" + escapeSql(media.getAttachId()) + "')" + " and user_code = '" + escapeSql(userCode) + "'");
        // Assumes the query returned this file's row; the first row returned is the one reset to
        // waiting and written back.
        rows.get(0).setIsUpload("0");//0:待上传,1:上传中,2:上传完成,3:等待重新上传
        AidrDatabaseHelper.replaceMediaUploads(manager.context, rows);
        //发送上传失败广播
        Intent broadcastIntent = new Intent();
        // Receivers match the literal action string "4"; the extras carry the storage path and the
        // media.
        broadcastIntent.setAction("4");
        broadcastIntent.putExtra("name", storagePath);
        broadcastIntent.putExtra("media", media);
        manager.context.sendBroadcast(broadcastIntent);
        // Collects whichever exceptions are present, client first, so the user message below ends
        // with their text; with neither, the message is just the fixed notice.
        StringBuilder builder = new StringBuilder();
        if (clientException != null) {
            clientException.printStackTrace();
            builder.append("clientExcepion == " + clientException.toString());
        }
        if (serviceException != null) {
            // 服务异常
            LogUtils.error("MultiPartUploadManager", "onFailure: ErrorCode :" + serviceException.getErrorCode());
            LogUtils.error("MultiPartUploadManager", "onFailure: RequestId :" + serviceException.getRequestId());
            LogUtils.error("MultiPartUploadManager", "onFailure: HostId :" + serviceException.getHostId());
            LogUtils.error("MultiPartUploadManager", "onFailure: RawMessage :" + serviceException.getRawMessage());
            LogUtils.error("ErrorCode", serviceException.getErrorCode());
            LogUtils.error("RequestId", serviceException.getRequestId());
            LogUtils.error("HostId", serviceException.getHostId());
            LogUtils.error("RawMessage", serviceException.getRawMessage());
            builder.append("serviceException == " + serviceException.toString());
            if ("NoSuchUpload".equals(serviceException.getErrorCode())) {
                // 这个uploadId不存在，清除记录
                SharedPreferences uploadPrefs = PrefsUtils.getUploadIdPrefs(manager.context.getApplicationContext());
                // Only this file's upload id goes, under the key AsyncUploadRunnable stored it by.
                uploadPrefs.edit().remove(request.getBucketName() + "/" + request.getObjectKey() + "|" + request.getLocalFile()).commit();
            }
        }
        // What 8 is the failure message also used by UploadResponseCallback; here isupload is 0
        // and the payload is uploadMedia, not media.
        Message msgMessage = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("isupload", 0);
        bundle.putString("msg", "上传阿里云失败，请稍后再试..." + builder);
        bundle.putSerializable("media", uploadMedia);
        msgMessage.setData(bundle);
        msgMessage.what = 8;
        NewFileManageActivity.handler.sendMessage(msgMessage);
    }
}

/*
 * Completion listener for an audio upload to OSS. On success it records the uploaded file's object
 * key on the task row, saves the key locally and hands the task and the captured callback to
 * Pactera.uploadTaskData, which answers the page. On failure it answers flag false at once and
 * then logs the client or service error details.
 */
package com.telvavo.adouble.aidr.cordova;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telvavo.adouble.aidr.model.TableTaskData;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

class UploadCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    final Pactera plugin;

    /**
     * The task row whose wavOssObjKey is filled in on success.
     */
    final TableTaskData data;
    final File file;
    /** The resend call that started the upload: it gets the answer, whatever the pages call meanwhile. */
    final CallbackContext context = Pactera.callbackContext;

    UploadCompletedCallback(Pactera plugin, TableTaskData data, File file){
        this.plugin = plugin;
        this.data = data;
        this.file = file;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        LogUtils.info("tag", "result==" + result);
        //音频上传成功后，更新本地数据库
        data.setWavOssObjKey(file.getAbsolutePath().substring(1));
        // The local database gets the key before uploadTaskData runs.
        AidrDatabaseHelper.updateWavOssObjKey(plugin.cordova.getActivity() , data);
        // The success answer comes from uploadTaskData, not from here.
        plugin.uploadTaskData(data, context);
    }


    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        LogUtils.info("tag", "result==" + request);
        LogUtils.info("tag", "ClientException==" + clientException);
        LogUtils.info("tag", "serviceException==" + serviceException);
        JSONObject answer = new JSONObject();
        try {
            answer.put("flag", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer is sent before anything is logged. Either exception may be null, so each is
        // checked on its own.
        context.success(answer);
        // Request exception
        if (clientException != null) {
            // Client exception
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            // Service exception
            LogUtils.error("ErrorCode", serviceException.getErrorCode());
            LogUtils.error("RequestId", serviceException.getRequestId());
            LogUtils.error("HostId", serviceException.getHostId());
            LogUtils.error("RawMessage", serviceException.getRawMessage());
        }
    }

}

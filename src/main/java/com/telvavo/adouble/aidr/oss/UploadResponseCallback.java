/*
 * Handles the server's reply to the upload-success notice sent by UploadCompletedCallback, reading
 * that callback's media and uploadMedia. Each outcome becomes one message to
 * NewFileManageActivity.handler: what 1 with isupload 2 for resCode 0000, otherwise what 8 with a
 * failure payload. Except for 1006 and network failure, the local video at media's path is deleted
 * first when a temp path is set.
 */
package com.telvavo.adouble.aidr.oss;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.telvavo.adouble.aidr.ui.NewFileManageActivity;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class UploadResponseCallback implements Callback{
    final UploadCompletedCallback owner;
    UploadResponseCallback(UploadCompletedCallback owner){
        this.owner = owner;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("isupload", 10);
        bundle.putString("msg", "上传服务器失败,请稍后再试...");
        bundle.putSerializable("media", owner.uploadMedia);
        msg.setData(bundle);
        msg.what = 8;
        NewFileManageActivity.handler.sendMessage(msg);
        LogUtils.error("MultiPartUploadManager", "onFailure: " + e.getMessage());
        LogUtils.debug("onFailure", "onResponse: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // string() reads the whole body and closes it, so the body can be read only once.
        String result = response.body().string();
        LogUtils.error("result-Mult", "result="+result);
        String resCode = "";
        String resMsg = "";
        // If parsing fails before resCode is read, resCode stays empty. A non-JSON body therefore
        // skips the 1006 and 1005 branches, reaches the last one, deletes a temp-backed file and
        // posts isupload 10.
        try {
            JSONObject jsonObject = new JSONObject(result);
            resCode = jsonObject.getString("resCode");
            resMsg = jsonObject.getString("resMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 1006 keeps the local file and shows the server's own resMsg.
        if(TextUtils.equals(resCode, "1006")){
            Message msg = new Message();
            msg.what = 8;
            Bundle bundle = new Bundle();
            bundle.putString("isupload","0");
            bundle.putString("msg",resMsg);
            bundle.putSerializable("media", owner.uploadMedia);
            msg.setData(bundle);
            NewFileManageActivity.handler.sendMessage(msg);
        }else if(resCode !=null && resCode.equals("1005")){
            //删除缓存的视频文件
            if (owner.media.getTemppath() != null) {
                File videoFile = new File(owner.media.getPath());
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
            Message msgMessage = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("isupload", 0);
            bundle.putString("msg", "返回码1005，视频大小不一致");
            bundle.putSerializable("media", owner.uploadMedia);
            msgMessage.setData(bundle);
            msgMessage.what = 8;
            NewFileManageActivity.handler.sendMessage(msgMessage);
        }
        else {
            //删除缓存的视频文件
            if (owner.media.getTemppath() != null) {
                File videoFile = new File(owner.media.getPath());
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
            // Only 0000 counts as success; isupload 2 matches the completed state among the stored
            // upload codes.
            if(resCode !=null && resCode.equals("0000")){
                Message msgMessage = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("isupload", 2);
                bundle.putSerializable("media", owner.uploadMedia);
                msgMessage.setData(bundle);
                msgMessage.what = 1;
                NewFileManageActivity.handler.sendMessage(msgMessage);
            }else{
                Message msgMessage = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("isupload", 10);
                bundle.putSerializable("media", owner.uploadMedia);
                msgMessage.setData(bundle);
                msgMessage.what = 8;
                NewFileManageActivity.handler.sendMessage(msgMessage);
            }
        }
    }
}

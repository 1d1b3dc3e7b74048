/*
 * Handles the version-check HTTP reply for CheckPatternPswActivity on OkHttp's callback thread.
 * Only for resCode "0000" does it read bean and bean.versionUpdate, store downloadUrl and
 * zipVersion on the activity, and then pick a UI action. With isUpdate "1", updateType "1" posts
 * UpdateNoticeRunnable and updateType "2" posts UpdateDialogRunnable; isUpdate "2" posts
 * ForceUpdateRunnable. Network failures are only logged.
 */
package com.telvavo.adouble.aidr.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.telvavo.adouble.aidr.utils.LogUtils;

class CheckVersionCallback implements Callback {
    final CheckPatternPswActivity activity;
    CheckVersionCallback(CheckPatternPswActivity checkPatternPswActivity){
        this.activity= checkPatternPswActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.debug("TAG----VERSION",String.valueOf(e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An OkHttp body can be read once, so the string is kept for both the log and the parse.
        String body = response.body().string();
        LogUtils.info("lisi",body);
        // A body that parses to null, or is not JSON (a server error page), ends handling with no
        // update prompt.
        JSONObject object = null;
        try {
            object = JSON.parseObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null){
            return;
        }
        LogUtils.debug("TAG----VERSION",object.toJSONString());
        String restCode = object.getString("resCode");
        // Comparing from the literal side tolerates a missing resCode; any code other than "0000"
        // ends handling with no UI change.
        if ("0000".equals(restCode)){
            JSONObject beanObject = object.getJSONObject("bean");
            String isUpdate = beanObject.getString("isUpdate");//是否更新

            // downloadUrl and zipVersion are stored whenever resCode is 0000, even when no
            // update is offered.
            JSONObject versionUpdateObject = beanObject.getJSONObject("versionUpdate");
            activity.downloadUrl = versionUpdateObject.getString("downloadUrl");//apk下载地址
            String version = versionUpdateObject.getString("appVersion");//apk版本号
            activity.zipVersion =versionUpdateObject.getString("zipVersion");//zip包版本号
            String txt = versionUpdateObject.getString("txt");//更新内容

            // For example, isUpdate "1" with updateType "3" matches neither inner branch, and
            // nothing is shown.
            if ("1".equals(isUpdate)){
                String updateType = versionUpdateObject.getString("updateType");//更新类型
                if ("1".equals(updateType)){
                    // runOnUiThread is needed because onResponse runs off the main thread while
                    // the runnables build dialogs.
                    activity.runOnUiThread(new UpdateNoticeRunnable(this,version,txt));
                }else if ("2".equals(updateType)){
                    activity.runOnUiThread(new UpdateDialogRunnable(this,version,txt));
                }

            }else if ("2".equals(isUpdate)){
                activity.runOnUiThread(new ForceUpdateRunnable(this));
            }
        }

    }

}

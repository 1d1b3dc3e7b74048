/*
 * Receives the storage-settings reply for CheckPatternPswActivity. On a response it reads
 * bucketName and endpoint from the JSON bean and saves each into the preferences returned by
 * PrefsUtils.getBdPushPrefs. On a network failure it posts ExitConfirmRunnable to the UI thread so
 * the user is offered to quit.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

class PatternOssConfigCallback implements Callback {
    final CheckPatternPswActivity activity;

    PatternOssConfigCallback(CheckPatternPswActivity checkPatternPswActivity){
        this.activity= checkPatternPswActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new ExitConfirmRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        LogUtils.debug("BAIDU", "onResponse: "+body);
        // Any exception, such as a non-JSON body or a missing bean, is caught with no action, so
        // the previously stored values stay in place.
        try {
            JSONObject jsonObject = JSON.parseObject(body).getJSONObject("bean");
            String bucketName = jsonObject.getString("bucketName");
            String endpoint = jsonObject.getString("endpoint");
            SharedPreferences sp = PrefsUtils.getBdPushPrefs(activity);
            // Each key is written in its own synchronous commit; with SharedPreferences, a null
            // value removes that key instead of storing it.
            sp.edit().putString("bucketName",bucketName).commit();
            sp.edit().putString("endpoint",endpoint).commit();
        }catch (Exception e){

        }
    }

}

/*
 * Handles the reply that supplies OSS storage settings at login. On success the bucket name and
 * endpoint are taken from the "bean" object and written to the preferences returned by
 * PrefsUtils.getBdPushPrefs. On network failure an exit dialog is posted to the UI thread.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class OssConfigCallback implements Callback {
    final LoginActivity activity;

    OssConfigCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // okhttp delivers this callback off the UI thread, so the dialog is built through
        // runOnUiThread.
        this.activity.runOnUiThread(new ShowExitDialogTask(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String jsonData = response.body().string();
        LogUtils.debug("BAIDU", "onResponse: " + jsonData);
        try {
            JSONObject jsonObject = JSON.parseObject(jsonData);
            // A reply without "bean" leaves bean null, and the next line throws. The catch below
            // absorbs that, so both stored values stay as they were.
            JSONObject bean = jsonObject.getJSONObject("bean");
            String bucketName = bean.getString("bucketName");
            String endpoint = bean.getString("endpoint");
            SharedPreferences preferences = PrefsUtils.getBdPushPrefs(this.activity);
            // commit writes synchronously, and each key goes through its own edit.
            preferences.edit().putString("bucketName", bucketName).commit();
            preferences.edit().putString("endpoint", endpoint).commit();
        } catch (Exception e) {
        }
    }
}

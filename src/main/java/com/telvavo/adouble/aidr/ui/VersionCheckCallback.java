/*
 * Handles the version-check reply at login. A "0000" reply stores the download URL and pending zip
 * version on LoginActivity, then picks a UI task by isUpdate. "1" means an APK upgrade, where
 * updateType "1" or "2" chooses LoginUpdateNoticeRunnable or UpdatePromptTask. "2" posts
 * ZipDownloadTask, which downloads the stored URL. Any other code or value leaves the UI
 * untouched.
 */
package com.telvavo.adouble.aidr.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class VersionCheckCallback implements Callback {
    final LoginActivity activity;

    VersionCheckCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        LogUtils.debug("TAG----VERSION", String.valueOf(e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String jsonData = response.body().string();
        LogUtils.info("jdoe", jsonData);
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // parseObject returns null for an empty body, and a body that is not JSON (a server error
        // page) leaves it null. In either case nothing happens.
        if (jsonObject == null) {
            return;
        }
        LogUtils.debug("TAG----VERSION", jsonObject.toJSONString());
        String resCode = jsonObject.getString("resCode");
        if ("0000".equals(resCode)) {
            JSONObject bean = jsonObject.getJSONObject("bean");
            String isUpdate = bean.getString("isUpdate");
            JSONObject versionUpdate = bean.getJSONObject("versionUpdate");
            // downloadUrl and pendingZipVersion are written before any branch, so they change on
            // every "0000" reply even when no update follows. ZipDownloadTask reads downloadUrl
            // later.
            this.activity.downloadUrl = versionUpdate.getString("downloadUrl");
            String appVersion = versionUpdate.getString("appVersion");
            this.activity.pendingZipVersion = versionUpdate.getString("zipVersion");
            String txt = versionUpdate.getString("txt");
            if ("1".equals(isUpdate)) {// APK 升级
                // updateType is read only for an APK upgrade, and a value other than "1" or "2"
                // shows nothing.
                String updateType = versionUpdate.getString("updateType");
                if ("1".equals(updateType)) {
                    this.activity.runOnUiThread(new LoginUpdateNoticeRunnable(this,appVersion,txt));
                } else if ("2".equals(updateType)) {
                    this.activity.runOnUiThread(new UpdatePromptTask(this,appVersion,txt));
                }
            } else if ("2".equals(isUpdate)) {
                this.activity.runOnUiThread(new ZipDownloadTask(this));
            }
        }
    }
}

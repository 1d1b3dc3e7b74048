/*
 * OkHttp callback for the UUID request of CheckPatternPswActivity. A response is logged, parsed
 * into MyApplication.uuid and marks uuidDone, and the activity moves to TabActivity only when
 * loginDone is already true. A network failure is only logged, so uuidDone stays as it was.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Intent;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the response's "bean" field in MyApplication.uuid, then opens TabActivity if
 * loginDone.
 */
class PatternUuidCallback implements Callback {
    final CheckPatternPswActivity activity;

    PatternUuidCallback(CheckPatternPswActivity activity) {
        this.activity = activity;
    }

    public void onFailure(Call call, IOException e) {
        LogUtils.debug("getUUID", e.getMessage());
    }

    public void onResponse(Call call, Response response) throws IOException {
        // A response body can be consumed only once, so it is kept in a string for both logging
        // and parsing.
        String body = response.body().string();
        LogUtils.debug("getUUID", body);

        try {
            // Non-JSON or missing "bean" keeps the old uuid, and the flow continues anyway.
            MyApplication.uuid = (new JSONObject(body)).getString("bean");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is set even when parsing failed, so the flag records that a response arrived, not
        // that uuid changed.
        this.activity.uuidDone = true;
        if (this.activity.loginDone) {
            Intent intent = new Intent(this.activity, TabActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }

    }
}

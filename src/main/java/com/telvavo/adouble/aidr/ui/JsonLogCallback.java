/*
 * Logs the server's reply to a request from RecordVideoChildActivity and does nothing else. A
 * network failure is ignored.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class JsonLogCallback implements Callback {
    final RecordVideoChildActivity activity;

    JsonLogCallback(RecordVideoChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String jsonData = response.body().string();
        LogUtils.info("jsonObject", jsonData);
        try {
            // The body is parsed only to confirm it is a JSON object and to log it again in
            // normalized form. A parse error logs its message instead.
            JSONObject jsonObject = new JSONObject(jsonData);
            LogUtils.info("jsonObject", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("response", e.getMessage().toString());
        }
    }
}

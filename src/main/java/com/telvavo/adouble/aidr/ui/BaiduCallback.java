/*
 * OkHttp callback that only logs. A failed call logs the error message. A reply's body is logged,
 * then logged again under a second tag if it parses as JSON.
 */
package com.telvavo.adouble.aidr.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvavo.adouble.aidr.utils.LogUtils;

class BaiduCallback implements Callback {
    final TabActivity activity;

    BaiduCallback(TabActivity tabActivity) {
        this.activity = tabActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // String.valueOf turns a null exception message into the text null, so the log call still
        // gets a string.
        LogUtils.debug("TAG------BAIDU err", String.valueOf(e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it, so the body can be read only once here.
        String string = response.body().string();
        LogUtils.debug("TAG------BAIDU", string);
        try {
            new JSONObject(string);
            LogUtils.debug("BAIDU TabActivity", string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

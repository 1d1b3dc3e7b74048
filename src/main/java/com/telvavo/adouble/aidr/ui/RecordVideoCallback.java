/*
 * Ends a request made for RecordVideoActivity. A failure or any response both call
 * launchResultActivity, so the result screen opens either way.
 */
package com.telvavo.adouble.aidr.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.telvavo.adouble.aidr.utils.LogUtils;

class RecordVideoCallback implements Callback {
    final RecordVideoActivity activity;

    RecordVideoCallback(RecordVideoActivity m_activity) {
        this.activity = m_activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.launchResultActivity();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.info("body","response====="+response);
        // The body is never read, so closing the response here hands its connection back to
        // OkHttp.
        response.close();
        activity.launchResultActivity();
    }
}

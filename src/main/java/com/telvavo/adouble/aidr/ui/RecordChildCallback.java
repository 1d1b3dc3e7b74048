/*
 * Ends a request made for RecordVideoChildActivity. A failure and any response both call
 * returnResult, so the activity moves on whatever the server answers. OkHttp calls these methods
 * on its own thread, not the main thread.
 */
package com.telvavo.adouble.aidr.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.telvavo.adouble.aidr.utils.LogUtils;

class RecordChildCallback implements Callback {
    final RecordVideoChildActivity activity;

    RecordChildCallback(RecordVideoChildActivity m_activity) {
        this.activity = m_activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.returnResult();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.info("body","response====="+response);
        activity.returnResult();
    }
}

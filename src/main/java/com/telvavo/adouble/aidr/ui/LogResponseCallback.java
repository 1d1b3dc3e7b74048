/*
 * OkHttp callback that ignores failures and, for a reply, logs a response summary and closes the
 * response.
 */
package com.telvavo.adouble.aidr.ui;

import java.io.IOException;

import com.telvavo.adouble.aidr.utils.LogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class LogResponseCallback implements Callback {
    final TabActivity activity;

    LogResponseCallback(TabActivity tabActivity) {
        this.activity = tabActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // This logs the Response's toString, not its body.
        LogUtils.info("body", "response=====" + response);
        // Closing releases the connection; the body is never read.
        response.close();
    }
}

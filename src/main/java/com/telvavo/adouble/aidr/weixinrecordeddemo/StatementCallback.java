package com.telvavo.adouble.aidr.weixinrecordeddemo;

import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import c.c.a.C;
import c.c.a.p;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 解析声明数据的回调
 */
class StatementCallback implements Callback {
    final VideoPlayActivity activity;

    StatementCallback(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // On failure only the progress dialog is closed; no click listener is set.
        activity.dismissProgressDialog();
    }

    @Override
    public void onResponse(Call call, Response response)
            throws IOException {
        LogUtils.info("body", "response=====" + response);
        activity.dismissProgressDialog();
        try {
            // The body can be read only once, so it is kept in a local for both logging and
            // parsing.
            final String body = response.body().string();
            LogUtils.info("body", "body=====" + body);
            p jsonParser = new p();
            final StatementBean bean = jsonParser.a(body,
                    StatementBean.class);
            // OkHttp calls back on a worker thread, so the parsed bean is handed to the UI thread.
            activity.runOnUiThread(new SetClickListenerRunnable(this, bean));
        } catch (C e) {
            e.printStackTrace();
        }
    }

}

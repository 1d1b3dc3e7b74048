/*
 * OkHttp callback for the statement request. Either outcome dismisses the progress dialog. On a
 * response, the body is logged, parsed with Gson into a StatementBean, and handed to
 * SetClickListenerRunnable on the UI thread.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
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
        activity.dismissProgressDialog();
    }

    @Override
    public void onResponse(Call call, Response response)
            throws IOException {
        LogUtils.info("body", "response=====" + response);
        activity.dismissProgressDialog();
        try {
            // An OkHttp body can be read only once, so it is kept in a local variable for both
            // logging and parsing.
            final String body = response.body().string();
            LogUtils.info("body", "body=====" + body);
            Gson jsonParser = new Gson();
            final StatementBean bean = jsonParser.fromJson(body,
                    StatementBean.class);
            // OkHttp runs this callback off the main thread, and views may only be touched on the
            // main thread.
            activity.runOnUiThread(new SetClickListenerRunnable(this, bean));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}

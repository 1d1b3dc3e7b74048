/*
 * HTTP callback for the recording screen's script request. A failure dismisses the progress dialog
 * and sends message 1 to timerHandler. A response body is parsed with Gson into
 * activity.statement, and only the result code "0000" schedules PopulateStatementsTask on the UI
 * thread. Malformed JSON is printed and dropped, and statement keeps whatever it held before.
 */
package com.telvavo.adouble.aidr.ui;

import android.widget.Toast;

import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * RecordVideoStatementCallback
 * RecordVideoActivity 话术请求回调
 */
class RecordVideoStatementCallback implements Callback {


    final RecordVideoActivity activity;

    RecordVideoStatementCallback(RecordVideoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.dismissProgressDialog();
        activity.timerHandler.sendEmptyMessage(1);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.info("body", "response=====" + response);
        try {
            if (response == null || response.body() == null) {
                Toast.makeText(activity, "response==null", Toast.LENGTH_SHORT).show();
            } else {
                // string() reads the whole body once, and the parse below works from this copy.
                String body = response.body().string();
                LogUtils.info("body", "body=====" + body);
                Gson myJson = new Gson();
                activity.statement = myJson.fromJson(body, StatementBean.class);
                if (activity.statement != null) {
                    // Comparing the literal first keeps a null result code from throwing.
                    if ("0000".equals(activity.statement.getResCode())) {
                        activity.runOnUiThread(new PopulateStatementsTask(this));
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles the okhttp reply that fetches the statement script for RecordVideoChildActivity. The
 * body is parsed with Gson into StatementBean and stored on the activity, and only a result code
 * of "0000" posts LoadStatementsTask to the UI thread.
 */
package com.telvavo.adouble.aidr.ui;

import android.widget.Toast;

import com.telvavo.adouble.aidr.bean.StatementBean;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ChildStatementCallback implements Callback {
    final RecordVideoChildActivity activity;

    ChildStatementCallback(RecordVideoChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.activity.dismissProgressDialog();
        // On network failure the progress dialog closes and message 1 goes to the activity's
        // playbackHandler.
        this.activity.playbackHandler.sendEmptyMessage(1);
    }

    @Override
    public void onResponse(Call arg0, Response response) throws IOException {
        LogUtils.info("body", "response=====" + response);
        try {
            if (response == null || response.body() == null) {
                Toast.makeText(this.activity, "response==null", Toast.LENGTH_SHORT).show();
                return;
            }
            String jsonData = response.body().string();
            LogUtils.info("body", "body=====" + jsonData);
            // The parsed bean replaces the activity's statement before the code is checked, so a
            // reply with any other code still overwrites it.
            this.activity.statement = new com.google.gson.Gson().fromJson(jsonData, StatementBean.class);
            if (this.activity.statement != null && "0000".equals(this.activity.statement.getResCode())) {
                this.activity.runOnUiThread(new LoadStatementsTask(this));
            }
        } catch (com.google.gson.JsonSyntaxException e) {
            // Malformed JSON is only printed, and nothing is scheduled.
            e.printStackTrace();
        }
    }
}

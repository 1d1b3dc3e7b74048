/*
 * Reads the server's reply to a document commit from RecordVideoActivity. Only result code 4007
 * has an effect: its resMsg text goes through ShowMessageTask on the UI thread to
 * showPersonCountError. Network failures and other codes change nothing.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RecordVideoDocumentCommitCallback implements Callback {
    final RecordVideoActivity activity;

    RecordVideoDocumentCommitCallback(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.info("tag", "result==onResponse开始");
        String jsonData = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            LogUtils.info("jsonObjectonResponse", jsonObject.toString());
            LogUtils.info("tag", "result==jsonObject.toString()" + jsonObject.toString());
			// optString does not throw on a missing key, so a reply without resCode or resMsg just
			// fails the 4007 match.
			String resCode = jsonObject.optString("resCode");
			String errorInfo = jsonObject.optString("resMsg");
			if ("4007".equals(resCode)){
				activity.runOnUiThread(new ShowMessageTask(this,errorInfo));
			}
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("response", e.getMessage().toString());
        }

    }
}

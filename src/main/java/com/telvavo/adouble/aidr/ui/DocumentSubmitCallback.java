package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a snapshot sent during the supplementary recording (validatePersonNum /
 * documentCommit). As on the main recording screen, only resCode 4007 reaches the user: resMsg is
 * shown on the UI thread. Network failures are ignored.
 */
class DocumentSubmitCallback implements Callback {
    final RecordVideoChildActivity activity;

    DocumentSubmitCallback(RecordVideoChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String jsonData = response.body().string();
        LogUtils.info("jsonObjectonResponse", jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            final String errorInfo = jsonObject.optString("resMsg");
            if ("4007".equals(jsonObject.optString("resCode"))) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showToast(errorInfo);
                    }
                });
            }
        } catch (JSONException e) {
            LogUtils.error("response", String.valueOf(e.getMessage()));
        }
    }
}

/*
 * OkHttp callback for a face check that reads the server's JSON. It answers the opening call with
 * flag 1 when resCode is "0000" and with flag 2 otherwise, and in the second case it also shows
 * resMsg as a toast.
 */
package com.telvavo.adouble.aidr.cordova;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

class ValidateCallback implements Callback{

    final Pactera plugin;
    /** The call whose face check this is: it gets the answer, whatever the pages call meanwhile. */
    final CallbackContext context = Pactera.callbackContext;

    ValidateCallback(Pactera plugin){
        this.plugin = plugin;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once, on the OkHttp thread; string() consumes it.
        String jsonData = response.body().string();
        try {
            LogUtils.info("jsonObject", jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            // optString gives "" for a missing key, so an answer without resCode gets flag 2.
            String resCode = jsonObject.optString("resCode");
            String resMsg = jsonObject.optString("resMsg");
            if ("0000".equals(resCode)) {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("flag",1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
             context.success(answer);
            }else{
                JSONObject answer = new JSONObject();
                try {
                    answer.put("flag",2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                context.success(answer);
                // The toast is posted to the UI thread because this method runs on an OkHttp
                // thread.
                plugin.cordova.getActivity().runOnUiThread(new ToastMessageRunnable(this, resMsg));
            }
            LogUtils.info("jsonObject", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("response", e.getMessage().toString());
        }
    }
}

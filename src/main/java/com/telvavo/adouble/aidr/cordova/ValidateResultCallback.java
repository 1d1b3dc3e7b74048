/*
 * OkHttp callback for a validation result request. On any response it shows a fixed toast; it then
 * opens TakePhotoValidateResultActivity and finishes the current activity when resCode is "0000",
 * or only finishes it otherwise.
 */
package com.telvavo.adouble.aidr.cordova;

import android.content.Intent;

import com.telvavo.adouble.aidr.ui.TakePhotoValidateResultActivity;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ValidateResultCallback implements Callback{

    final Pactera plugin;

    ValidateResultCallback(Pactera plugin){
        this.plugin = plugin;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.info("IOException", "onFailure: " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String jsonData = response.body().string();
        // The toast is posted before parsing, so it appears even if the body is not JSON.
        plugin.cordova.getActivity().runOnUiThread(new ToastRunnable(this));
        try {
            LogUtils.info("jsonObject", jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            String resCode = jsonObject.optString("resCode");
            String resMsg = jsonObject.optString("resMsg");
            if ("0000".equals(resCode)) {
                Intent intent = new Intent(plugin.cordova.getActivity(), TakePhotoValidateResultActivity.class);
                plugin.cordova.getActivity().startActivity(intent);
                plugin.cordova.getActivity().finish();
            } else {
                plugin.cordova.getActivity().finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("response", e.getMessage().toString());
        }
    }

}

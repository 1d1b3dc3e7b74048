/*
 * Handles the photo-validation reply for TakePhotoValidateActivity. A resCode of "0000" opens
 * TakePhotoValidateResultActivity and then finishes the current screen; any other code only
 * finishes it. If the body is not valid JSON, or the network call fails, the error is logged and
 * the activity stays open.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Intent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvavo.adouble.aidr.utils.LogUtils;

class TakePhotoValidateCallback implements Callback {
    final TakePhotoValidateActivity activity;
    TakePhotoValidateCallback(TakePhotoValidateActivity takePhotoValidateActivity){
        this.activity= takePhotoValidateActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.info("IOException","onFailure: "+e.toString());
    }
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        LogUtils.info("jsonObject",body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            // optString returns an empty string for a missing key, so an absent resCode takes the
            // finish-only branch.
            String resCode = jsonObject.optString("resCode");
            String resMsg = jsonObject.optString("resMsg");
            if("0000".equals(resCode)){
                Intent intent = new Intent(activity,TakePhotoValidateResultActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }else{
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("response",e.getMessage().toString());
        }

    }
}

/*
 * Handles the photo validation response for TakePhotoValidateResultActivity. Only resCode 0000
 * with request code 100 opens CheckFaceActivity and finishes the screen. Any other parsed response
 * shows the server's resMsg in a toast. A network failure does nothing, and a body that cannot be
 * parsed is only logged.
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

class ValidateResultCallback implements Callback {
  final TakePhotoValidateResultActivity activity;
  final int requestCode;

  ValidateResultCallback(TakePhotoValidateResultActivity activity, int requestCode) {
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public void onFailure(Call call, IOException e) {
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    // This runs on OkHttp's background thread, which is why the toast goes through runOnUiThread.
    String json = response.body().string();
    LogUtils.info("jsonObject", json);
    try {
      JSONObject jsonObject = new JSONObject(json);
      String resCode = jsonObject.optString("resCode");
      // optString returns an empty string for a missing key, so a missing resCode never matches
      // 0000.
      String resMsg = jsonObject.optString("resMsg");
      // 核验成功
      if ("0000".equals(resCode) && requestCode == 100) {
        Intent intent = new Intent(activity, CheckFaceActivity.class);
        activity.startActivity(intent);
        activity.finish();
      }else {
        activity.runOnUiThread(new ValidateErrorToastTask(this, resMsg));
      }
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.error("response", e.getMessage().toString());
    }
  }
}

/*
 * Handles the face check HTTP response for IsFaceValidateActivity. The body is parsed as JSON and
 * resCode decides the outcome. Code 0000 with request code 100 opens CheckFaceActivity and
 * finishes the screen. Code 4012 with request code 100 shows a dialog that leads to photo
 * validation. Any other code shows a retry toast. A network failure also shows a toast, while a
 * body that is not JSON is only logged.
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

class FaceValidateCallback implements Callback {
  final IsFaceValidateActivity activity;
  final int requestCode;

  FaceValidateCallback(IsFaceValidateActivity activity, int requestCode) {
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    activity.runOnUiThread(new FaceFailToastTask(this));
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    // OkHttp calls onResponse on a background thread, so UI work goes through runOnUiThread. The
    // body can be read only once.
    String json = response.body().string();
    LogUtils.info("jsonObject", json);
    try {
      JSONObject jsonObject = new JSONObject(json);
      String resCode = jsonObject.optString("resCode");
      jsonObject.optString("resMsg");
      // 核验成功
      if ("0000".equals(resCode) && requestCode == 100) {
        Intent intent = new Intent(activity, CheckFaceActivity.class);
        activity.startActivity(intent);
        activity.finish();
      }else if ("4012".equals(resCode) && requestCode == 100) {
        activity.runOnUiThread(new FaceVerifyDialogTask(this));
      }else {
        activity.runOnUiThread(new FaceRetryToastTask(this));
      }
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.error("response", e.getMessage().toString());
    }
  }
}

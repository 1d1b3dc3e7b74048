/*
 * Reads the voice check reply as JSON. With resCode "0000", the bean's conclusion picks the UI
 * task: "1" runs VoiceTextShowTask and any other value runs VoiceMatchRetryTask, and both receive
 * the recognized text. Any other resCode shows the "声纹文件上传失败" (voiceprint upload failed) toast.
 */
package com.telvavo.adouble.aidr.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvavo.adouble.aidr.utils.LogUtils;

/**
 * Callback for the voice sample check. OkHttp runs it off the main thread, so the task that updates the
 * screen is posted with runOnUiThread.
 */
class VoiceSampleCheckCallback implements Callback {
    final TakeVoiceActivity activity;

    VoiceSampleCheckCallback(TakeVoiceActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed request shows nothing and leaves the screen as it was.
     */
    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body once and closes it, so this copy is the one that is logged
        // and parsed.
        String body = response.body().string();
        LogUtils.info("jsonObject", body);
        LogUtils.info("TakeVoiceActivity", "uploadVoice: onResponse" + body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            String resCode = jsonObject.optString("resCode");
            if ("0000".equals(resCode)) {
                JSONObject bean = jsonObject.optJSONObject("bean");
                final String text = bean.optString("text");
                String conclusion = bean.optString("conclusion");
                // A missing conclusion reads as "" and counts as no match, so both
                // {"conclusion":"0"} and {} lead to the retry task.
                boolean matched = "1".equals(conclusion);
                if (matched) {
                    activity.runOnUiThread(new VoiceTextShowTask(this,text));
                } else {
                    activity.runOnUiThread(new VoiceMatchRetryTask(this,text));
                }
            } else {
                activity.showToast("声纹文件上传失败，请稍后再试");
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and no toast or UI task follows.
            e.printStackTrace();
            final String  message = e.getMessage().toString();
            LogUtils.error("response", message);
        }
    }
}

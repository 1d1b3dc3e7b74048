/*
 * Handles the reply to saving a voice sample. The body is parsed on OkHttp's thread, and the
 * result goes to a UI-thread task: SaveResultTask on code "0000", ShowErrorMessageTask otherwise.
 */
package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class VoiceSaveCallback implements Callback {
    final TakeVoiceActivity activity;

    VoiceSaveCallback(TakeVoiceActivity takeVoiceActivity) {
        activity = takeVoiceActivity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.info("body", "response=====" + response);
        String body = response.body().string();
        LogUtils.info("body", "body=====" + body);
        try {
            JSONObject json = new JSONObject(body);
            String code = json.optString("resCode");
            // optString returns an empty string when resMsg is absent, so the error task then
            // shows empty text.
            String message = json.optString("resMsg");
            if ("0000".equals(code)) {
                activity.runOnUiThread(new SaveResultTask(this));
            } else {
                activity.runOnUiThread(new ShowErrorMessageTask(this, message));
            }
        } catch (JSONException e) {
            // An unparseable body is only printed, and no UI task is posted.
            e.printStackTrace();
        }
    }

    /**
     * A network failure posts nothing, so the screen stays as it was.
     */
    @Override
    public void onFailure(Call call, IOException e) {

    }
}

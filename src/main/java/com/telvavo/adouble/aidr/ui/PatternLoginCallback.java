/*
 * Handles the server's reply to a gesture-password login. The body is parsed as JSON, a failing
 * result code shows the server message, and a success sets loginDone. The screen moves on to
 * TabActivity only when uuidDone is also already set, so the two flags together gate leaving it.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Intent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PatternLoginCallback implements Callback {
    final CheckPatternPswActivity activity;

    PatternLoginCallback(CheckPatternPswActivity checkPatternPswActivity) {
        this.activity = checkPatternPswActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        JSONObject json;
        try {
            json = new JSONObject(response.body().string());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Only a login the server accepted counts; for any other answer its message is shown and
        // the user stays on the gesture screen.
        if (!"0000".equals(json.optString("resCode"))) {
            activity.showToast(json.optString("resMsg"));
            return;
        }

        // This is recorded even when uuidDone is still false, which leaves the login result on the
        // activity.
        activity.loginDone = true;
        if(activity.uuidDone){
            Intent intent = new Intent(activity, TabActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}

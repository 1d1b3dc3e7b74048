package com.telvavo.adouble.aidr.ui.view;

import android.content.Intent;

import com.telvavo.adouble.aidr.ui.TabActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements Callback {
    LoginCallback(FingerprintLoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String str = response.body().string();
        JSONObject jb;
        try {
            jb = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loginDialog.loginDone = true;
        if (loginDialog.uuidDone) {
            Intent intent = new Intent(loginDialog.context, TabActivity.class);
            loginDialog.context.startActivity(intent);
            loginDialog.dismiss();

        }

    }

    final FingerprintLoginDialog loginDialog;
}

/*
 * Handles the UUID reply: the "bean" string goes into MyApplication.uuid and uuidDone is set. If
 * the login reply has already succeeded, TabActivity opens and the dialog closes.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.content.Intent;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.ui.TabActivity;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UuidCallback implements Callback {
    UuidCallback(FingerprintLoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The failure is only logged; uuidDone stays false, so the login reply alone never opens
        // the main screen.
        LogUtils.debug("getUUID", e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        JSONObject json;
        String body = response.body().string();
        LogUtils.debug("getUUID", body);
        try {
            json = new JSONObject(body);
            // If the body is not JSON or lacks a "bean" string, uuid keeps its old value, but the
            // code below still marks the request done.
            MyApplication.uuid = json.getString("bean");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loginDialog.uuidDone = true;
        // Pairs with LoginCallback: whichever of the two finishes second navigates.
        if (loginDialog.loginDone) {
            Intent intent = new Intent(loginDialog.context, TabActivity.class);
            loginDialog.context.startActivity(intent);
            loginDialog.dismiss();
        }
    }

    final FingerprintLoginDialog loginDialog;
}

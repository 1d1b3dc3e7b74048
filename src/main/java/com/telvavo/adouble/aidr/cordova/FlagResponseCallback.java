/*
 * OkHttp callback for a resend request that answers the page with flag true once any response
 * arrives.
 */
package com.telvavo.adouble.aidr.cordova;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

class FlagResponseCallback implements Callback{

    final Pactera plugin;
    /** The resend call that is answered. */
    final CallbackContext context;

    FlagResponseCallback(Pactera plugin, CallbackContext context){
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        LogUtils.info("enqueue", "onFailure");
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) {
        // Neither the HTTP status nor the body is read, so an error status still answers flag
        // true.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.success(jsonObject);
    }

}

/*
 * Sends one gateway request: the caller's parameter map becomes JSON and is wrapped in an envelope
 * with the service name and MyApplication's deviceId and uuid. RequestSigner turns the envelope
 * into signed text, and that text is appended to baseUrl and fetched as an OkHttp GET. sendRequest
 * only starts the call. The response or failure reaches the caller's Callback on an OkHttp worker
 * thread, not the main thread.
 */
package com.telvavo.adouble.aidr.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvavo.adouble.aidr.MyApplication;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GatewayClient {
    public static void sendRequest(String baseUrl, Map params, String serviceName, Callback callback) {
        String jsonString = JSON.toJSONString(params);
        String signedParams = buildSignedParams(jsonString, serviceName);
        String url = baseUrl + signedParams;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public static String buildSignedParams(String paramsJson, String serviceName) {
        // The map goes to JSON text and back, so servicePara is nested in the envelope as an
        // object rather than as a quoted string.
        JSONObject servicePara = JSON.parseObject(paramsJson);
        JSONObject envelope = new JSONObject();
        envelope.put("appId", "");
        envelope.put("appKey", "");
        envelope.put("bizId", "");//业务编号BizID  T
        envelope.put("clientOS", "1");//终端操作类型 C
        envelope.put("clientVer", "");//终端操作系统版本号 C
        envelope.put("serviceName", serviceName);
        envelope.put("servicePara", servicePara);
        envelope.put("deviceId", MyApplication.deviceId);
        envelope.put("UUID", MyApplication.uuid);
        LogUtils.error("HttpUtiles","obj==="+envelope.toJSONString()+"MyApplication.UUID-===="+ MyApplication.uuid);
        String envelopeJson = envelope.toJSONString();
        RequestSigner signer = new RequestSigner();
        String signedParams = signer.sign(envelopeJson, "YOUR_APP_ID", "", "");//添加签名
        return signedParams;
    }
}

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
    public static void sendRequest(String baseUrl, Map requestJson, String serviceName, Callback callback) {
        String jsonString = JSON.toJSONString(requestJson);
        String signedParams = buildSignedParams(jsonString, serviceName);
        String url = baseUrl + signedParams;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public static String buildSignedParams(String paramsJson, String serviceName) {
        JSONObject servicePara = JSON.parseObject(paramsJson);
        JSONObject obj = new JSONObject();
        obj.put("appId", "");
        obj.put("appKey", "");
        obj.put("bizId", "");//业务编号BizID  T
        obj.put("clientOS", "1");//终端操作类型 C
        obj.put("clientVer", "");//终端操作系统版本号 C
        obj.put("serviceName", serviceName);
        obj.put("servicePara", servicePara);
        obj.put("deviceId", MyApplication.deviceId);
        obj.put("UUID", MyApplication.uuid);
        LogUtils.error("HttpUtiles","obj==="+obj.toJSONString()+"MyApplication.UUID-===="+ MyApplication.uuid);
        String paramString = obj.toJSONString();
        RequestSigner signer = new RequestSigner();
        String signedParams = signer.sign(paramString, "YOUR_APP_ID", "", "");//添加签名
        return signedParams;
    }
}

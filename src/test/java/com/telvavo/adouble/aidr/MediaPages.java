package com.telvavo.adouble.aidr;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.utils.GatewayClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test helpers for the media tests: the plugin a host screen's web view made, a callback that
 * keeps what the plugin answers the page, bounded waiting, and signed gateway calls.
 */
final class MediaPages {

    private MediaPages() {
    }

    /** The plugin instance the host's Cordova web view made for service (as the page's exec reaches it). */
    static CordovaPlugin plugin(Object host, String service) throws Exception {
        if (host instanceof CordovaWebView) {
            return ((CordovaWebView) host).getPluginManager().getPlugin(service);
        }
        for (Class<?> c = host.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (CordovaWebView.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    CordovaWebView webView = (CordovaWebView) f.get(host);
                    if (webView != null && webView.getPluginManager() != null) {
                        return webView.getPluginManager().getPlugin(service);
                    }
                }
            }
        }
        throw new AssertionError("no Cordova web view in " + host);
    }

    /** The task page, opened as Pactera's goToH5 opens it (WebViewLauncher). */
    static com.telvavo.adouble.aidr.ui.NewHaveTitleCordovaWebView taskPage() {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.telvavo.adouble.aidr.ui.NewHaveTitleCordovaWebView.class);
        intent.putExtra("json", "{\"openCode\":\"2\",\"title\":\"任务详情\",\"url\":\"pactera_other/task_info.html\",\"urlType\":\"01\"}");
        return org.robolectric.Robolectric.buildActivity(com.telvavo.adouble.aidr.ui.NewHaveTitleCordovaWebView.class, intent).setup().get();
    }

    /** Calls an action the way a page's cordova.exec does, with one argument object. */
    static Answer exec(CordovaPlugin plugin, String action, JSONObject arg) throws JSONException {
        Answer answer = new Answer();
        plugin.execute(action, new JSONArray().put(arg), answer);
        return answer;
    }

    static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** What the plugin sent back to the page. */
    static class Answer extends CallbackContext {
        final List<PluginResult> results = new ArrayList<PluginResult>();

        Answer() {
            super("media-test", null);
        }

        @Override
        public synchronized void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }

        synchronized int count() {
            return results.size();
        }

        /** The first answer as JSON. */
        synchronized JSONObject json() throws JSONException {
            if (results.isEmpty()) {
                throw new AssertionError("the page got no answer");
            }
            PluginResult r = results.get(0);
            return new JSONObject(r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage());
        }

        synchronized boolean ok() {
            return results.get(0).getStatus() == PluginResult.Status.OK.ordinal();
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** A signed query to the gateway, answered synchronously. */
    static com.alibaba.fastjson.JSONObject gateway(String service, Map<String, ?> para) throws Exception {
        String url = ServerConfig.ResultUrls.apiQueryUrl + GatewayClient.buildSignedParams(JSON.toJSONString(para), service);
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            return JSON.parseObject(response.body().string());
        } finally {
            response.close();
        }
    }

    /** The user as the gateway's login answers it (the page's userInfo). */
    static com.alibaba.fastjson.JSONObject loginBean(String userCode, String password) throws Exception {
        Map<String, String> para = new java.util.HashMap<String, String>();
        para.put("userCode", userCode);
        para.put("password", password);
        com.alibaba.fastjson.JSONObject reply = gateway("login", para);
        if (!"0000".equals(reply.getString("resCode"))) {
            throw new AssertionError("login refused: " + reply);
        }
        return reply.getJSONObject("bean");
    }

    /** What login.html does after the gateway accepted the password: it hands the user to the app. */
    static Answer loginOnPage(CordovaPlugin pactera, String userCode, String password) throws Exception {
        String user = loginBean(userCode, password).toJSONString();
        exec(pactera, "saveH5Data", obj("name", "userCode", "values", userCode));
        exec(pactera, "saveH5Data", obj("name", "password", "values", password));
        exec(pactera, "saveH5Data", obj("name", "passwordBtn", "values", "0"));
        return exec(pactera, "saveH5Data", obj("name", "userInfo", "values", user));
    }
}

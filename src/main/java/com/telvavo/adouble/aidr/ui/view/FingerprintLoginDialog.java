/*
 * Shows a bottom dialog offering fingerprint login, a switch to LoginActivity, logout and cancel,
 * each wired to its own listener. A matched fingerprint leads to login() and fetchUuid(), two
 * independent asynchronous requests. LoginCallback and UuidCallback each set their own flag, and
 * whichever finds both flags set opens TabActivity and dismisses the dialog. LoginCallback casts
 * context to Activity, and from Android 10 on fetchUuid casts it to CheckPatternPswActivity, so
 * this path needs the dialog built from that activity.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.ui.AppSettings;
import com.telvavo.adouble.aidr.ui.CheckPatternPswActivity;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 指纹登陆
 */
public class FingerprintLoginDialog extends Dialog {
    /**
     * Shared with the click listener, the confirm listener and the verify callback, which start,
     * cancel and query identification through it.
     */
    com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerprintIdentify;
    Context context;
    /**
     * Set by LoginCallback and UuidCallback; both must be true before the main screen opens, in
     * whichever order the responses arrive.
     */
    boolean loginDone, uuidDone;

    public FingerprintLoginDialog(Context cx) {
        super(cx, 2131689831);
        setContentView(2131361866);
        context = cx;
        fingerprintIdentify = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(cx);
        TextView fingerprintButton = (TextView) findViewById(R.id.fingerprint_b),
                otherButton = (TextView) findViewById(R.id.other_b),
                logoutButton = (TextView) findViewById(R.id.logout_b),
                cancelButton = (TextView) findViewById(R.id.cancel_b);
        // The fingerprint button shows only when the device supports fingerprints and the user
        // turned fingerprint login on; the click listener checks both again.
        if (fingerprintIdentify.isFingerprintEnable()) {
            if (AppSettings.isFingerprintLoginEnabled()) {
                fingerprintButton.setVisibility(View.VISIBLE);
            } else {
                fingerprintButton.setVisibility(View.GONE);
            }
        } else {
            fingerprintButton.setVisibility(View.GONE);
        }
        fingerprintButton.setOnClickListener(new FingerprintClickListener(this, cx));
        otherButton.setOnClickListener(new GoLoginListener(this, cx));
        logoutButton.setOnClickListener(new LogoutListener(this, cx));
        cancelButton.setOnClickListener(new CancelListener(this));
    }

    @Override
    public void show() {
        super.show();
        LayoutParams lp = getWindow().getAttributes();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    final void authenticate(Context cx) {
        // Match results arrive in FingerprintVerifyCallback, which starts the login and UUID
        // requests on success.
        fingerprintIdentify.startIdentify(4, new FingerprintVerifyCallback(this, cx));
    }

    final void login() {
        // Credentials come from stored preferences; a missing key becomes an empty string and is
        // still sent.
        SharedPreferences prefs = PrefsUtils.getAppInfoPrefs(context);
        String userCode = prefs.getString("userCode", "");
        String password = prefs.getString("password", "");
        String userInfo = prefs.getString("userInfo", "");
        // userInfo is cached before the server answers, so it stays cached even when the login is
        // refused.
        MyApplication.getCache().put("userInfo", userInfo);
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userCode", userCode);
        paramsMap.put("password", password);
        paramsMap.put("userInfo", userInfo);
        paramsMap.put("user_pwd", "********");
        paramsMap.put("appVersion", "VER:1.00.03");
        paramsMap.put("appType", "1");
        paramsMap.put("loginType", "1");
        // The map is serialized with fastjson and signed under the action name "login"; the result
        // is appended to the URL as-is for a GET request.
        String params = GatewayClient.buildSignedParams(com.alibaba.fastjson.JSON.toJSONString(paramsMap), "login");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url + params).build();
        Call call = okHttpClient.newCall(request);
        // LoginCallback handles the response on an OkHttp worker thread.
        call.enqueue(new LoginCallback(this));
    }

    //获取uuid
    final void fetchUuid() {
        String deviceID;
        // As in CheckPatternPswActivity, the screen that opens this dialog: Android 10 (API 29)
        // and later give apps no IMEI, so these get its device hash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceID = ((CheckPatternPswActivity) context).buildDeviceId();
        } else {
            // Earlier versions read the device ID from the telephony service.
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId();
        }
        String url = ServerConfig.ImageUrls.imageQueryUrl;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceId", deviceID);
        // Stored globally before the request, so it is set even if the UUID request fails.
        MyApplication.deviceId = deviceID;
        // UuidCallback handles the reply and joins it with the login result.
        GatewayClient.sendRequest(url, paramsMap, "getUUID", new UuidCallback(this));
    }
}

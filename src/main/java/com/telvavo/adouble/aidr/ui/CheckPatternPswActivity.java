/*
 * Unlock screen that checks the user by gesture pattern, fingerprint, or both, depending on the
 * GestureLockChecker flags read in onCreate. The intent extra "gestureFlg" decides what a correct
 * pattern does: 1 clears the stored gesture and returns RESULT_OK, 2 logs in with stored
 * credentials and requests a device UUID, and 3 opens TabActivity. On creation it also sends a
 * version query and an OSS bucket query through GatewayClient, handing this activity to the
 * callback objects. As FileCompletionCallback it installs a downloaded APK, and as
 * ContextReadyCallback it saves zipVersion to preferences.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.BaseActivity;
import com.telvavo.adouble.aidr.callback.ContextReadyCallback;
import com.telvavo.adouble.aidr.callback.FileCompletionCallback;
import com.telvavo.adouble.aidr.common.CustomDialog;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.ui.view.ChaosGestureView;
import com.telvavo.adouble.aidr.utils.ApkUpdateManager;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CheckPatternPswActivity extends BaseActivity implements ChaosGestureView.GestureCallback, FileCompletionCallback, ContextReadyCallback {
    private ChaosGestureView gestureView;
    private TextView titleText;
    /**
     * Defaults to -1 when the extra is missing, and then a correct gesture matches no branch and
     * does nothing.
     */
    private int gestureFlag = -1;
    TextView skipButton;
    String downloadUrl;
    boolean loginDone;
    boolean uuidDone;
    FingerprintIdentify fingerprintIdentify;
    /**
     * onReady writes whatever this field holds at that moment; fetchVersionInfo uses its own local
     * of the same name and leaves this field unchanged.
     */
    String zipVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkpattern);
        fingerprintIdentify = new FingerprintIdentify(this);
        gestureFlag = getIntent().getIntExtra("gestureFlg", -1);
        gestureView = findViewById(R.id.chaosGestureView);
        titleText = findViewById(R.id.check_titleText);
        RelativeLayout fgLayout = findViewById(R.id.fgLayout);

        SharedPreferences prefs = PrefsUtils.getAppInfoPrefs(this);
        String name = prefs.getString("userCode", "");
        titleText.setText(name + "，您好");
        gestureView.setGestureCallBack(this);
        gestureView.initGesture();
        skipButton = findViewById(R.id.skipButton);

        // There are three cases. Fingerprint only shows the fingerprint layout and prompt, and
        // gesture only shows the pattern view. The last branch covers both enabled and neither
        // enabled: it shows the pattern view and also calls showFingerprintLogin. With neither
        // enabled, that call only shows the not-enabled toast, because isFingerprintEnabled is
        // false.
        if (GestureLockChecker.isFingerprintEnabled() && !GestureLockChecker.isGestureEnabled()) {
            gestureView.setVisibility(View.GONE);
            fgLayout.setVisibility(View.VISIBLE);
            showFingerprintLogin();
        } else if (!GestureLockChecker.isFingerprintEnabled() && GestureLockChecker.isGestureEnabled()) {
            gestureView.setVisibility(View.VISIBLE);
            fgLayout.setVisibility(View.GONE);
        } else {
            showFingerprintLogin();
            gestureView.setVisibility(View.VISIBLE);
            fgLayout.setVisibility(View.GONE);
        }
        fgLayout.setOnClickListener(new ShowFingerprintLoginClickListener(this));

        skipButton.setOnClickListener(new ShowFingerprintDialogListener(this));

        // Clearing the gesture (flag 1) offers no skip option.
        if (gestureFlag == 1) {
            skipButton.setVisibility(View.GONE);
        }

        fetchVersionInfo();

        fetchAliyunBucket();
    }

    private void fetchAliyunBucket() {
        String url = ServerConfig.UploadUrls.uploadQueryUrl;
        Map<String, String> map = new HashMap<String, String>();
        // These userCode and taskId values are the same on every call; the reply goes to
        // PatternOssConfigCallback under the name getAliyunBucket.
        map.put("userCode", "user0001");
        map.put("taskId", "12312312");
        GatewayClient.sendRequest(url, map, "getAliyunBucket", new PatternOssConfigCallback(this));
    }

    private void fetchVersionInfo() {
        SharedPreferences prefs = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
        String url = ServerConfig.BaseUrls.baseQueryUrl;
        // An empty or missing stored version is sent as "1.00.00". For example, on a first run
        // with no saved value, the request carries zipVersion=1.00.00.
        String zipVersion = prefs.getString("zipVersion", "").equals("") ? "1.00.00" : prefs.getString("zipVersion", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceType", "1");
        map.put("appVersion", "VER:1.00.03");
        map.put("zipVersion", zipVersion);
        // The hash of the installed APK goes along with the version fields; computeApkSha1 returns
        // "" if the file cannot be read.
        map.put("sha1", computeApkSha1());
        LogUtils.debug("sha1", computeApkSha1());
        GatewayClient.sendRequest(url, map, "versionInfo", new CheckVersionCallback(this));
    }

    final void showFingerprintLogin() {
        // Checks hardware support first and the app-level fingerprint setting second; each failure
        // shows its own toast and starts no scan.
        if (fingerprintIdentify.isFingerprintEnable()) {
            if (GestureLockChecker.isFingerprintEnabled()) {
                final Dialog dialog = new Dialog(this, R.style.fg_DialogStyle);
                dialog.setContentView(R.layout.fg_dialog);
                // The dialog cannot be dismissed with back, so its text view listener is the only
                // way out of it. Listening starts right after it is shown.
                dialog.setCancelable(false);
                dialog.show();
                TextView btn = dialog.findViewById(R.id.fg_dialog_textview);
                btn.setOnClickListener(new DismissDialogClickListener(this, dialog));
                startFingerprintListening(this);
            } else {
                Toast.makeText(this, "您未开启指纹登录", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "该手机暂不支持指纹解锁", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGestureFinished(int verificationType, List<ChaosGestureView.GesturePoint> pointList, boolean isPasswordCorrect) {
        // An incorrect pattern is not handled here; nothing happens for it.
        if (isPasswordCorrect) {
            if (gestureFlag == 1) {
                GestureLockChecker.setGestureEnabled(false);
                gestureView.clearGesture();
                Toast.makeText(this, "清空手势密码成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                this.finish();
            } else if (gestureFlag == 2) {
                Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
                // The login is queued on OkHttp, and the UUID request starts right away without
                // waiting for the login result.
                loginWithStoredCredentials();
                fetchUuid();
            } else if (gestureFlag == 3) {
                Intent intent = new Intent(this, TabActivity.class);
                startActivity(intent);
                this.finish();
            }
        }
    }
    final void fetchUuid() {
        String deviceId = null;
        // Android 10 (API 29) and later give apps no IMEI, so these get the device hash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = buildDeviceId();
        } else {
            TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }
        String url = ServerConfig.ImageUrls.imageQueryUrl;
        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceId", deviceId);
        // Stored globally before the request goes out, so code running after this call sees the
        // same id that was sent.
        MyApplication.deviceId = deviceId;
        GatewayClient.sendRequest(url, map, "getUUID", new PatternUuidCallback(this));
    }

    final void loginWithStoredCredentials() {
        SharedPreferences prefs = PrefsUtils.getAppInfoPrefs(this);
        String userCode = prefs.getString("userCode", "");
        String password = prefs.getString("password", "");
        String userInfo = prefs.getString("userInfo", "");
        // The stored userInfo is put in the app cache as well as being sent with the login.
        MyApplication.getCache().put("userInfo", userInfo);

        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String, String> params = new HashMap();
        params.put("userCode", userCode);
        params.put("password", password);
        params.put("userInfo", userInfo);
        params.put("user_pwd", "********");
        params.put("appVersion", "VER:1.00.03");
        params.put("appType", "1");
        params.put("loginType", "1");
        // The signed parameters are appended directly to the base URL, which makes this a GET with
        // everything in the query string.
        url = url + GatewayClient.buildSignedParams(JSON.toJSONString(params), "login");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once; PatternLoginCallback runs later on an OkHttp background thread,
        // not on the UI thread.
        client.newCall(request).enqueue(new PatternLoginCallback(this));
    }

    public String buildDeviceId() {
        // The string starts with "35", so every + concatenates and % binds first, adding one digit
        // per field. For example, a BOARD of length 17 adds 7, which gives a 15-character string.
        String uniqueId = "35" + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10//声明BRAND变量 获取手机开发商名称(最长20)
                + Build.CPU_ABI.length() % 10//返回所用的指令集名称
                + Build.DEVICE.length() % 10//返回设备参数的名字(最长20)
                + Build.DISPLAY.length() % 10//声明Display变量返回版本信息
                + Build.HOST.length() % 10//返回运行环境(最长20)
                + Build.ID.length() % 10//获取运行环境id
                + Build.MANUFACTURER.length() % 10//获取制造商名
                + Build.MODEL.length() % 10//获取版本名(最长20)
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10//获取标签信息
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        try {
            // From API 26 (O) onward, getSerial needs phone-state permission. Any exception falls
            // back to hashing the literal "serial", so the result still depends on the build
            // fields.
            String serial = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? Build.getSerial() : Build.SERIAL);
            // The UUID's high 64 bits come from the hash of the digit string and its low 64 bits
            // from the hash of the serial; equal inputs always give the same id.
            UUID deviceUuid = new UUID(uniqueId.hashCode(), serial.hashCode());
            uniqueId = deviceUuid.toString();
        } catch (Exception e) {
            UUID deviceUuid = new UUID(uniqueId.hashCode(), "serial".hashCode());
            uniqueId = deviceUuid.toString();
        }
        return uniqueId;
    }

    private void startFingerprintListening(Context context) {
        fingerprintIdentify.startIdentify(4, new FingerprintCallback(this, context));
    }

    public static String computeApkSha1() {
        //get apk path
        String absolutePath = MyApplication.getInstance().getPackageCodePath();
        String sha1 = "";
        try {
            //get sha1
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            //get file
            FileInputStream apk = new FileInputStream(new File(absolutePath));
            //get info
            byte[] buffer = new byte[1024];
            int len = 0;
            //get sha1
            while ((len = apk.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            byte[] digest = messageDigest.digest();
            // BigInteger drops leading zero digits, so a digest that starts with byte 0x0a gives a
            // string starting "a" and shorter than 40 characters.
            String onlySha = new BigInteger(1, digest).toString(16);
            LogUtils.info("checkApkSha", "apk sha=" + onlySha);
            sha1 = onlySha;
            apk.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return sha1;
    }

    @Override
    public void onComplete(Context context, File file, CustomDialog customDialog) {
        // The progress dialog is dismissed before the installer is launched.
        customDialog.dismiss();
        ApkUpdateManager.installApk(context, file);
    }

    @Override
    public void onReady(Context context) {
        SharedPreferences prefs = PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
        // commit writes synchronously, so the stored version is on disk when this returns.
        prefs.edit().putString("zipVersion", zipVersion).commit();
    }

}

/*
 * Runs the app's bottom-tab screen. It inflates a tab bar from a ViewStub, hands the home, message
 * and mine radio buttons to a checked-change listener, and picks the start tab from the launching
 * intent's "flag" extra. On creation it also reports device details for push through GatewayClient
 * and, when a userCode is stored, sends push registration data with OkHttp. Back presses go first
 * to BackPressHelper, then to the fragment back stack, then to an exit prompt. While the static
 * cordovaPlugin is set, activity and permission results are passed on to it.
 */
package com.telvavo.adouble.aidr.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.BaseFragmentActivity;
import com.telvavo.adouble.aidr.common.CustomDialog;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.ui.fragment.BackPressHelper;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

public class TabActivity extends BaseFragmentActivity {

    private ViewStub tabViewStub;
    private RadioGroup tabRadioGroup;
    private RadioButton homeRadioButton;
    private RadioButton messageRadioButton;
    private RadioButton mineRadioButton;

    boolean homeAdded = false;
    private boolean pushRegistered = false;
    boolean mineAdded = false;
    private boolean stopped = false;
    private boolean active = false;
    private View contentView = null;
    /**
     * -1 means no tab has been selected yet.
     */
    int selectedIndex = -1;
    boolean pendingFlag;
    /**
     * Tab fragments keyed by name; hideFragments looks up "home", "mine" and "massage" and skips
     * any key that has no entry.
     */
    Map<String, Fragment> fragments;

    FragmentManager tabFragmentManager;

    public static CordovaWebView cordovaWebView;

    /**
     * Shared by all instances; onActivityResult and onRequestPermissionsResult forward to it only
     * while it is non-null.
     */
    public static CordovaPlugin cordovaPlugin;
    /**
     * Only the value "exitApp" makes the back key end the process without asking.
     */
    private static String exitFlag = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (cordovaPlugin != null) {
            // The plugin sees the result before the base class handles it.
            cordovaPlugin.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Handler handler  = new IllegalRequestHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Set up tabs.
        tabFragmentManager = getSupportFragmentManager();
        fragments = new HashMap<>();

        // initTabs must run first: it finds the radio buttons and installs TabCheckedListener, so
        // the setChecked calls below both check a button and reach that listener.
        initTabs();

        pushDeviceInfo();
        MyApplication.userId = "1";
        Intent intent= getIntent();
        // A missing flag counts as "0"; only "1" opens the mine tab and any other value opens
        // home, e.g. flag "2" checks homeRadioButton.
        String flag = intent.getStringExtra("flag") != null ? intent.getStringExtra("flag") : "0";
        if (flag.equals("1")){
            mineRadioButton.setChecked(true);
        }else{
            homeRadioButton.setChecked(true);
        }
        // Runs last, and returns at once when no userCode is stored.
        uploadJPushInfo();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled here; auto-repeats fall through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // BackPressHelper gets the first chance; if it does not handle the press, the
            // inherited fragmentManager's back stack is popped one entry at a time, and only an
            // empty stack leads to exiting.
            if (!BackPressHelper.handleBackPress(this)) {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    if ("exitApp".equals(exitFlag)) {
                        // Ends the process at once, with no dialog.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } else {
                        // Otherwise the user must confirm; the three listeners get this activity
                        // and, for the two buttons, the dialog itself.
                        final CustomDialog confirmDialog = new CustomDialog(TabActivity.this, false, 2);
                        confirmDialog.setTitle("提示");
                        confirmDialog.setMessage("确定退出系统？");
                        confirmDialog.setPositiveText("确定");
                        confirmDialog.setNegativeText("取消");
                        confirmDialog.setOnCancelListener(new ExitDialogCancelListener(this));
                        confirmDialog.setPositiveListener(new ExitDialogButtonListener(this, confirmDialog));
                        confirmDialog.setNegativeListener(new ExitDialogNegativeListener(this, confirmDialog));
                        confirmDialog.show();
                    }
                }
            }
            // The press is consumed in every branch, so super never sees a first back press.
            return (true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a flag other than "1" leaves the current tab unchanged.
        String flag = intent.getStringExtra("flag") != null ? intent.getStringExtra("flag") : "0";
        if (flag.equals("1")){
            mineRadioButton.setChecked(true);
        }
    }

    /**
     * 权限处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (cordovaPlugin != null) {
            try {
                cordovaPlugin.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (JSONException e) {
                // The plugin's JSONException is only printed; the permission result is not
                // retried.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the stored userCode, the device type and the saved push RegistrationId to the server.
     * The map becomes JSON, goes to GatewayClient.buildSignedParams with the service name
     * "jpushUserInfo", and the returned text is appended to apiQueryUrl as a GET request. A new
     * OkHttpClient with connection retry turned off sends it asynchronously, and
     * LogResponseCallback gets the outcome.
     */
    private void uploadJPushInfo(){
        String userCode = PrefsUtils.getAppInfoPrefs(this)
                .getString("userCode","");
        LogUtils.info("TabActivity","jPushUpload: "+userCode);
        if (TextUtils.isEmpty(userCode)){//如果userCode为空,则不做任何操作直接返回
            return;
        }
        //获取请求链接
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userCode",userCode);
        //设备类型
        paramsMap.put("deviceType","android");

        //jpush注册id
        paramsMap.put("registrationId",PrefsUtils.getAppInfoPrefs(this)
                .getString("RegistrationId",""));

        // An absent RegistrationId is sent as an empty string.
        url+=GatewayClient.buildSignedParams(JSON.toJSONString(paramsMap),"jpushUserInfo");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false);
        OkHttpClient client = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new LogResponseCallback(this));
    }

    /**
     * Hides each tab fragment that has been added, one transaction per fragment; with an empty map
     * the call does nothing.
     */
    final void hideFragments(){
        //先获取Fragment是否存在,存在则隐藏
        Fragment homeFragment = fragments.get("home");
        if(homeFragment != null){
            tabFragmentManager.beginTransaction().hide(homeFragment).commit();
        }
        Fragment mineFragment = fragments.get("mine");
        if (mineFragment != null){
            tabFragmentManager.beginTransaction().hide(mineFragment).commit();
        }
        Fragment messageFragment = fragments.get("massage");
        if (messageFragment != null){
            tabFragmentManager.beginTransaction().hide(messageFragment).commit();
        }
    }

    /**
     * Collects device details and posts them to imageQueryUrl under the service name
     * "addPushInfo", with BaiduCallback handling the reply. The device id comes from
     * generateDeviceId on Android 10 (API 29) and later, and from TelephonyManager.getDeviceId
     * before that. channelId and userId come from the push preferences and default to empty
     * strings.
     */
    private void pushDeviceInfo() {
        SharedPreferences prefs = PrefsUtils.getBdPushPrefs(activity);
        String deviceId = "";
        // 获取Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = generateDeviceId();

        } else {
            TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }

        // 发送推送请求
        String pushUrl = ServerConfig.ImageUrls.imageQueryUrl;
        Map<String, String> pushBody = new HashMap<>();
        // 应用分类 安卓--1
        pushBody.put("deviceType", "1");
        pushBody.put("channelId", prefs.getString("channelId", ""));
        pushBody.put("userId", prefs.getString("userId", ""));
        pushBody.put("appVersion", activity.getApplicationContext().getString(R.string.app_version));
        pushBody.put("userCode", PrefsUtils.getAppInfoPrefs(activity).getString("userCode", ""));
        pushBody.put("deviceName", android.os.Build.BRAND + "---" + android.os.Build.MODEL);
        pushBody.put("deviceSysteam", "Android" + android.os.Build.VERSION.RELEASE);
        pushBody.put("deviceId", deviceId);

        // Stored globally whichever branch produced it.
        MyApplication.deviceId = deviceId;
        // 向后台发送推送id收集
        GatewayClient.sendRequest(pushUrl, pushBody, "addPushInfo", new BaiduCallback(this));

    }


    /**
     * The tab bar lives in a ViewStub, so the buttons are looked up in the view that inflate
     * returns; a ViewStub can be inflated only once, so this must run once per activity.
     */
    private void initTabs() {
        tabViewStub = (ViewStub) this.activity.findViewById(R.id.tabViewStub);
        contentView = tabViewStub.inflate();
        tabRadioGroup = (RadioGroup) contentView.findViewById(R.id.tabRadioGroup);
        homeRadioButton = (RadioButton) contentView.findViewById(R.id.homeRadioButton);
        messageRadioButton = (RadioButton) contentView.findViewById(R.id.massageRadioButton);
        mineRadioButton = (RadioButton) contentView.findViewById(R.id.mineRadioButton);
        tabRadioGroup.setOnCheckedChangeListener(new TabCheckedListener(this));

    }

    /**
     * Builds a repeatable UUID from build properties. Each of thirteen Build strings adds the last
     * decimal digit of its length after the prefix "35", giving a 15-character string; e.g. a
     * BRAND of "google" (6 chars) adds 6, and a 13-char HOST adds 3. That string's hashCode fills
     * the UUID's most significant half. The least significant half comes from the hardware
     * serial's hashCode, or from the hash of the literal "serial" if reading the serial throws.
     */
    public String generateDeviceId() {
        int m = android.os.Build.BOARD.length() % 10;
        int n = android.os.Build.BRAND.length() % 10;
        int x = android.os.Build.CPU_ABI.length() % 10;
        int y = android.os.Build.DEVICE.length() % 10;
        int z = android.os.Build.DISPLAY.length() % 10;
        int i = android.os.Build.HOST.length() % 10;
        int j = android.os.Build.ID.length() % 10;
        int k = android.os.Build.MANUFACTURER.length() % 10;
        int a = android.os.Build.MODEL.length() % 10;
        int b = android.os.Build.PRODUCT.length() % 10;
        int c = android.os.Build.TAGS.length() % 10;
        int d = android.os.Build.TYPE.length() % 10;
        int e = android.os.Build.USER.length() % 10;
        String serial = "35" + m + n + x + y + z + i + j + k + a + b + c + d + e;
        String uuidString = "";
        try {
            String buildSerial;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Build.getSerial throws a SecurityException when the permission it needs is
                // denied; the catch below covers that.
                buildSerial = android.os.Build.getSerial(); //Android 8.0 及以上
            } else {
                buildSerial = android.os.Build.SERIAL; // Android 8.0 以下
            }
            UUID uuid = new UUID(serial.hashCode(), buildSerial.hashCode());
            uuidString = uuid.toString();
        } catch (Exception e1) {
            UUID uuid = new UUID(serial.hashCode(), "serial".hashCode());
            uuidString = uuid.toString();
        }
        return uuidString;
    }

}

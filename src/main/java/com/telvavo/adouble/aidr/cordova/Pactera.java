/*
 * Connects the app's web pages to native Android features as a Cordova plugin. execute dispatches
 * on the action name, and for getH5Data and saveH5Data also on a "name" field, to open screens,
 * read and write settings, report device and storage figures, and start uploads. State between
 * calls lives in MyApplication's cache map and the app-info SharedPreferences: values saved by
 * name are read back by later lookups, face-photo uploads and quality checks. Most answers go
 * through the static callbackContext, which each execute call replaces, so results arriving later
 * from activities, permission prompts or network calls reach the newest caller unless a context
 * was captured. Request codes tie each permission prompt or activity launch to its case in
 * onRequestPermissionResult or onActivityResult, so a code must match on both sides.
 */
package com.telvavo.adouble.aidr.cordova;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.bean.LoginBean;
import com.telvavo.adouble.aidr.bean.TableTaskBean;
import com.telvavo.adouble.aidr.callback.MessageCallback;
import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.google.zxing.activity.CaptureActivity;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.model.TableTaskData;
import com.telvavo.adouble.aidr.oss.StsCredentialProvider;
import com.telvavo.adouble.aidr.ui.AppSettings;
import com.telvavo.adouble.aidr.ui.CheckPatternPswActivity;
import com.telvavo.adouble.aidr.ui.ClosePatternPswActivity;
import com.telvavo.adouble.aidr.ui.IsFaceValidateActivity;
import com.telvavo.adouble.aidr.ui.LoginActivity;
import com.telvavo.adouble.aidr.ui.NewFileManageActivity;
import com.telvavo.adouble.aidr.ui.RecordVideoChildActivity;
import com.telvavo.adouble.aidr.ui.SettingPatternPswActivity;
import com.telvavo.adouble.aidr.ui.SoundRecordingActivity;
import com.telvavo.adouble.aidr.ui.TabActivity;
import com.telvavo.adouble.aidr.ui.TakePhotoValidateActivity;
import com.telvavo.adouble.aidr.ui.TakePhotoValidateResultActivity;
import com.telvavo.adouble.aidr.ui.TakeVoiceActivity;
import com.telvavo.adouble.aidr.ui.view.ConfirmDialog;
import com.telvavo.adouble.aidr.ui.view.DetectDialog;
import com.telvavo.adouble.aidr.ui.view.PrivacyDialog;
import com.telvavo.adouble.aidr.utils.AidrDatabaseHelper;
import com.telvavo.adouble.aidr.utils.CacheUtils;
import com.telvavo.adouble.aidr.utils.FileSizeUtils;
import com.telvavo.adouble.aidr.utils.FileUtils;
import com.telvavo.adouble.aidr.utils.GatewayClient;
import com.telvavo.adouble.aidr.utils.JsonUtils;
import com.telvavo.adouble.aidr.utils.LivenessController;
import com.telvavo.adouble.aidr.utils.LivenessManager;
import com.telvavo.adouble.aidr.utils.LogUtils;
import com.telvavo.adouble.aidr.utils.NetworkUtils;
import com.telvavo.adouble.aidr.utils.PrefsUtils;
import com.telvavo.adouble.aidr.utils.StorageUtils;
import com.telvavo.adouble.aidr.utils.WebViewLauncher;
import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One plugin instance serves every action. It also registers itself with TabActivity and
 * LoginActivity so those screens can reach it, which makes the latest instance to run execute the
 * one they hold.
 */
public class Pactera extends CordovaPlugin {

    /**
     * Static and overwritten on every execute call. onActivityResult, queryMediaByAttachId and
     * uploadTaskMedia all answer through it, so an answer produced after a newer call reaches that
     * newer caller, not the one that started the work.
     */
    static CallbackContext callbackContext;
    /**
     * Holds the first argument object of the latest call that reads one. The saveH5Data blocks
     * keep reading it after the store step, and the menu runnable is posted only after it is set.
     */
    JSONObject args;
    /**
     * One map is reused for every code/message reply. Each reply clears it first, so keys from an
     * earlier answer, such as "result" or "applicantId", do not leak into the next.
     */
    Map<String, Object> resultMap = new HashMap<>();
    /**
     * Built while the plugin is constructed, so the handler delivers on the looper of that thread;
     * ClearCacheTask posts to it from its worker thread.
     */
    private Handler handler = new CacheClearedHandler(this);
    /**
     * Set by initImagePath just before the camera intent goes out and read back in the 900 result
     * case. It is null until the first witness photo.
     */
    private String imagePath;
    private final String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Written when goToSetCheckId opens a recording page, and returned by getH5Data for "attchId"
     * and "recordMessage". Because it is static, every plugin instance sees the same value.
     */
    public static String attachId;
    /**
     * The cache size measured for SYSTEM_INFO or just before clearing. The cache-cleared toast
     * shows this figure, which is the amount that was freed.
     */
    String cacheSize;

    // 申明OSSClient
    private OSS ossClient;

    /**
     * Only assigned in uploadToOss, from the push preference file. This is not the app-info file
     * that the other branches read.
     */
    private SharedPreferences preferences;

    static MessageCallback pluginListener;

    /**
     * Run when the page sends backToLogin, so it must have been set through setLoginCallback
     * before that call.
     */
    public static DoneListener loginCallback;

    /**
     * Every branch returns true, so Cordova never reports an action as unknown. Branches that open
     * a screen or start async work send nothing here; they answer later from a result handler or
     * callback, or not at all. A missing required key makes getString throw JSONException, which
     * leaves execute before any reply.
     */
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        TabActivity.cordovaPlugin = this;
        LoginActivity.currentPlugin = this;
        LogUtils.error("execute", action);
        LogUtils.error("execute", data.toString());
        // This action only shows a toast and never answers the page.
        if ("getSpeechData".equals(action)) { //获取语音数据
            Toast.makeText(cordova.getActivity(),"大小写都能拼错", Toast.LENGTH_SHORT).show();
        } else if ("goToTabActivity".equals(action)) {
            openTabActivity();
        }
        else if ("goToQRCode".equals(action)) { //跳转二维码扫描页面
            startQrScan();
        }
        else if ("setMenu".endsWith(action)) {
            // The success reply goes out at once, before the posted runnable has applied the menu
            // on the UI thread.
            args = data.getJSONObject(0);
            cordova.getActivity().runOnUiThread(new MenuDispatchRunnable(this));
            resultMap.clear();
            resultMap.put("code", "00");
            resultMap.put("message", "设置成功");
            callbackContext.success(JsonUtils.toJson(resultMap));
        } else if ("goToH5".endsWith(action)) {
            args = data.getJSONObject(0);
            String openCode = args.getString("openCode");
            // Only openCode "2" opens a web view; any other code still gets the success reply.
            if ("2".equals(openCode)) {
                WebViewLauncher.openWebView(cordova.getActivity(), args.toString());
            }
            resultMap.clear();
            resultMap.put("code", "00");
            resultMap.put("message", "跳转成功");
            callbackContext.success(JsonUtils.toJson(resultMap));
        } else if ("fileManage".equals(action)) { //文件管理
            openFileManager();
        }
        else if ("fileManageNew".equals(action)) { //文件管理
            openFileManagerWithTag();
        }
        else if ("soundRecording".equals(action)) {  //音频录制
            args = data.getJSONObject(0);
            // This attachId is a local variable that shadows the static field, so the field stays
            // unchanged by this action.
            String attachId = args.getString("attachId");
            String taskId = args.getString("taskId");
            startSoundRecording(attachId, taskId);
        } else if ("takeVideo".equals(action)) { //拍摄视频
            showTakeVideoDialog();
        } else if ("getH5Data".equals(action)) {
            // Values that saveH5Data stored by name live in this shared map, so the plain lookups
            // below return whatever an earlier save put under that name.
            Map map = MyApplication.getCache();
            args = data.getJSONObject(0);
            String name = args.getString("name");
            if ("recordMessage".equals(name)) {
                Object recordMessage = map.get(name);
                JSONObject recordMessageJson = new JSONObject();
                // The key is spelled "attchId" here and in the attchId branch, and pages must read
                // it under that spelling.
                recordMessageJson.put("attchId", attachId);
                recordMessageJson.put("recordingMessage",recordMessage);
                callbackContext.success(recordMessageJson);
            } else if ("SYSTEM_INFO".equals(name)) {
                JSONObject system_infoJson = new JSONObject();
                String deviceId = "";
                String version = Build.VERSION.RELEASE;
                LogUtils.info("Pactera", "execute: " + version);
                // Android 10 (API 29) and later give apps no IMEI, so these get the device hash.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    deviceId = getBuildDeviceId();
                    LogUtils.info("Pactera", "execute: " + deviceId);
                } else {
                    TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                }
                String uuid = MyApplication.token;
                // If measuring fails, cacheSize keeps its earlier value. While that value is still
                // null, JSONObject.put drops the cache_size key from the reply.
                try {
                    cacheSize = CacheUtils.getCacheSize(cordova.getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //获取APP文件大小
                double filesize_app = FileSizeUtils.getFileSize(ServerConfig.contentDirectory, 1);
                double filesize_sotrage = FileSizeUtils.getFileSize(MyApplication.storagePath, 1);
                // Used space is the divisor of app_percentage below. For example, with
                // filesize_app 50 and dataUsedSize 20,000, the result is 50 / 20000 * 100 = 0.25,
                // written "0.25" by the 0.00 pattern. The division is floating point because
                // filesize_app is a double.
                long dataUsedSize = getUsedDiskSpace(Environment.getDataDirectory().getAbsolutePath());
                //计算 App 大小在已用存储空间中的百分比
                double app_percentage = filesize_app/dataUsedSize*100;
                //获取内存的已用空间和可用空间
                long dataTotalSize = dataUsedSize;
                // dataTotalSize holds the used figure, so phone_size reports the used space of the
                // data partition and remain_size its free space.
                long dataAvailableSize = getAvailableSize(Environment.getDataDirectory().getAbsolutePath());

                system_infoJson.put("cache_size", cacheSize);
                system_infoJson.put("device_id", deviceId);
                system_infoJson.put("uuid", uuid);
                system_infoJson.put("device_type", "android");
                system_infoJson.put("version", "VER:1.00.03");
                // app_size adds the content-directory and storage-path sizes, truncates the sum to
                // a long and formats it in the platform's human-readable size units.
                system_infoJson.put("app_size", Formatter.formatFileSize(cordova.getActivity(),(long) (filesize_app+filesize_sotrage)));
                system_infoJson.put("app_percentage", new DecimalFormat("0.00").format(app_percentage));
                system_infoJson.put("phone_size", Formatter.formatFileSize(cordova.getActivity(),dataTotalSize));
                system_infoJson.put("remain_size", Formatter.formatFileSize(cordova.getActivity(),dataAvailableSize));
                LogUtils.info("Pactera", "SYSTEM_INFO===" + system_infoJson.toString());
                callbackContext.success(system_infoJson);
            } else if ("SYSTEM_PARA".equals(name)) {
                JSONObject system_paraJson = new JSONObject();
                SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(cordova.getActivity());
                // setSystemPara stores these settings as strings under the same keys. The second
                // argument is what a key that was never set reports.
                system_paraJson.put("remind", preferences.getString("remind", "1"));
                system_paraJson.put("remind_bell", preferences.getString("remind_bell", "0"));
                system_paraJson.put("remind_shock", preferences.getString("remind_shock", "1"));
                system_paraJson.put("net_autoDownload", preferences.getString("net_autoDownload", "0"));
                system_paraJson.put("net_autoUpdate", preferences.getString("net_autoUpdate", "0"));
                system_paraJson.put("net_loading", preferences.getString("net_loading", "0"));
                callbackContext.success(system_paraJson);
            } else if ("dataPsd".equals(name)) {
                JSONObject dataPsdJson = new JSONObject();
                SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(cordova.getActivity());
                // Keys that were never stored come back as empty strings, and passwordBtn comes
                // back as "0".
                dataPsdJson.put("userCode", preferences.getString("userCode", ""));
                dataPsdJson.put("password", preferences.getString("password", ""));
                dataPsdJson.put("passwordBtn", preferences.getString("passwordBtn", "0"));
                callbackContext.success(dataPsdJson);
            } else if ("attchId".equals(name)) {
                JSONObject attchIdJson = new JSONObject();
                attchIdJson.put("attchId", attachId);
                LogUtils.error("attchid",attachId);
                callbackContext.success(attchIdJson);
            } else if ("goToIsDailimPersonActivity".equals(name)) {
                // No answer is sent from here. The controller receives this plugin and a tag
                // naming the person being checked; the same pattern repeats for the policyholder
                // and the insured.
                LivenessController livenessController = new LivenessController(cordova, this, "goToIsDailimPersonActivity");
                livenessController.startLicenseCheck();
            } else if ("goToIsToubaoPersonActivity".equals(name)) {
                LivenessController livenessController = new LivenessController(cordova, this, "goToIsToubaoPersonActivity");
                livenessController.startLicenseCheck();
            } else if ("goToIsBeitoubaoPersonActivity".equals(name)) {
                LivenessController livenessController = new LivenessController(cordova, this, "goToIsBeitoubaoPersonActivity");
                livenessController.startLicenseCheck();
            } else if ("goToGetPhotoUrl".equals(name)) {
                JSONObject goToGetPhotoUrlJson = new JSONObject();
                // The path is fixed under external storage, so every caller gets the same
                // location.
                goToGetPhotoUrlJson.put("head", Environment.getExternalStorageDirectory() + "/Ask/temp.jpg");
                callbackContext.success(goToGetPhotoUrlJson);
            } else if ("goToGetRoot".equals(name)) {
                JSONObject goToGetRootJson = new JSONObject();
                // freeSize comes straight from StorageUtils. The speed is sent as text and the
                // battery as the fraction built by getBatteryLevel.
                long freeSize = getFreeSize();
                goToGetRootJson.put("freeSize", freeSize);
                goToGetRootJson.put("speed", String.valueOf(NetworkUtils.getNetworkSpeed(cordova.getActivity())));
                goToGetRootJson.put("battery", getBatteryLevel(cordova.getActivity()));
                // Permission states are sent as the strings "true" and "false", not as JSON
                // booleans.
                int audioPermissionState = PermissionChecker.checkSelfPermission(cordova.getActivity(), Manifest.permission.RECORD_AUDIO);
                if (audioPermissionState != PackageManager.PERMISSION_GRANTED) {
                    goToGetRootJson.put("audio", "false");
                } else {
                    goToGetRootJson.put("audio", "true");
                }
                int cameraPermissionState = PermissionChecker.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA);
                if (cameraPermissionState != PackageManager.PERMISSION_GRANTED) {
                    goToGetRootJson.put("camera", "false");
                } else {
                    goToGetRootJson.put("camera", "true");
                }
                callbackContext.success(goToGetRootJson);
            } else if ("goToSoundActivity".equals(name)) {  //录音页面跳转
                Map<String, Object> map1 = MyApplication.getCache();
                // Needs a "userInfo" entry saved earlier through saveH5Data. A voice flag of "0"
                // opens voice capture and closes the current activity. Otherwise a stored gesture
                // password leads to its check screen with gestureFlg 2, and without one a
                // ConfirmDialog is shown.
                String useInfo = (String) map1.get("userInfo");
                com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                LoginBean loginBean = jsonParser.fromJson(useInfo, LoginBean.class);
                String isSavedVoice = loginBean.getJudgeCondition().getIsSavedVoice();
                if ("0".equals(isSavedVoice)) {
                    Intent intent = new Intent(cordova.getActivity(), TakeVoiceActivity.class);
                    cordova.getActivity().startActivity(intent);
                    cordova.getActivity().finish();
                } else {
                    boolean gesturePassword = AppSettings.hasGesturePassword();
                    if (gesturePassword) {
                        Intent intent = new Intent(cordova.getActivity(), CheckPatternPswActivity.class);
                        intent.putExtra("gestureFlg", 2);
                        cordova.getActivity().startActivity(intent);
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(cordova.getActivity());
                        confirmDialog.show();
                    }
                }
            } else if ("goToTakePhoto".equals(name)) {  //指定页面拍照
                // Starts the liveness licence check and sends no answer from here.
                LivenessManager livenessManager = new LivenessManager(cordova.getActivity());
                livenessManager.startLicenseCheck();
            } else if ("hideKeyboard".equals(name)) {
                // The cast holds only while LoginActivity hosts the web view; from any other
                // activity it throws ClassCastException.
                LoginActivity loginActivity = (LoginActivity) cordova.getActivity();
                loginActivity.hideKeyboard();
            } else if ("goToWitnessPhoto".equals(name)) {  //证人拍照
                // Without storage permission, the prompt uses code 6, and a grant there makes
                // onRequestPermissionResult call takePhoto.
                boolean hasPermission = checkPermission(storagePermission);
                if (!hasPermission) {
                    requestStoragePermission(storagePermission);
                } else {
                    takePhoto();
                }
            } else if ("goToReview".equals(name)) {
                cordova.getActivity().finish();
            } else if ("getVoice".equals(name)) {   //获取播放声音的男女及播放设置
                JSONObject playAudioJson = new JSONObject();
                SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(cordova.getActivity());
                // Stored sex 1 maps to "M". Sex 2 and an unset value both map to "G", the same
                // mapping that the playAudio save writes in reverse.
                int sex = preferences.getInt("sex", 0);
                if (sex == 1) {//代表选择了男声
                    playAudioJson.put("playAudio","M");
                } else if (sex == 2) {//代表选择了女声
                    playAudioJson.put("playAudio","G");
                } else {
                    playAudioJson.put("playAudio","G");
                }
                // Stored playSet 1 maps to "P". Sex values aside, 2 and an unset value both map to
                // "V", mirroring what the playSet save writes.
                int playSet = preferences.getInt(MyApplication.playSetKey, 0);
                if (playSet == 1) {
                    playAudioJson.put("playSet","P");
                } else if (playSet == 2) {
                    playAudioJson.put(MyApplication.playSetKey,"V");
                } else {
                    playAudioJson.put(MyApplication.playSetKey,"V");
                }
                callbackContext.success(playAudioJson);
            } else if ("wayFingerprint".equals(name)) {   //获取是否设置手势密码及指纹
                JSONObject isGesturePasswordJson = new JSONObject();
                // Both flags are sent as the strings "true" or "false".
                boolean hasGesturePassword = AppSettings.hasGesturePassword();
                if (hasGesturePassword) {//代表设置了手势密码
                   isGesturePasswordJson.put("gesturePassword", "true");
                } else {//代表关闭了手势密码
                    isGesturePasswordJson.put("gesturePassword", "false");
                }
                boolean fingerprintEnabled = AppSettings.isFingerprintEnabled();
                if (fingerprintEnabled) {//代表设置了指纹密码
                    isGesturePasswordJson.put("isFingerprint", "true");
                } else {//代表关闭了指纹密码
                    isGesturePasswordJson.put("isFingerprint", "false");
                }
                callbackContext.success(isGesturePasswordJson);
            } else if ("intentToQuality".equals(name)) {   //进入质检
                // Stores its values under "intentToQuality", then reads the "taskId" entry, which
                // must already hold JSON text. The answer carries that entry's taskIdNext (an
                // empty string if absent) and the current samplingType.
                map.put(args.getString("name"),args.optString("values"));
                String taskIdJson = map.get("taskId").toString();
                String optString =new JSONObject(taskIdJson).optString("taskIdNext");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("taskId",optString);
                jsonObject.put("samplingType",MyApplication.samplingType);
                callbackContext.success(jsonObject);
            } else {
                // Any other name is looked up in the cache, and its value must be JSON object
                // text; samplingType is added before the answer. When nothing is stored under the
                // name, no answer is sent at all.
                Object s = map.get(name);
                if (s != null) {
                    JSONObject stringJson = new JSONObject(s.toString());
                    stringJson.put("samplingType", MyApplication.samplingType);
                    LogUtils.error("attchid","s==="+s.toString());
                    callbackContext.success(stringJson);
                }
            }
        } else if ("saveH5Data".equals(action)) {// h5往native赋值
            // Empty values skip only the store step; the name-specific blocks below still run.
            // They are separate ifs, not an else chain, so any name that no block returns from
            // ends with the common success reply.
            args = data.getJSONObject(0);
            Map<String, Object> map = MyApplication.getCache();
            if (!TextUtils.isEmpty(args.optString("values"))) {
                if ("userInfo".equals(args.getString("name"))) {
                    SharedPreferences preferences = PrefsUtils.getAppInfoPrefs(cordova.getActivity());
                    String sharedPrefsUserInfo = preferences.getString("userInfo", "");
                    // This check runs only when a user was stored before. If the incoming userCode
                    // differs from the stored one, the gesture and fingerprint flags, the voice
                    // preferences and the whole cache map are reset, so the new user does not
                    // inherit the previous user's settings.
                    if (!TextUtils.isEmpty(sharedPrefsUserInfo)) {
                        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                        LoginBean loginInfoBean = jsonParser.fromJson(args.optString("values"), LoginBean.class);
                        LoginBean loginBean = jsonParser.fromJson(sharedPrefsUserInfo, LoginBean.class);
                        if (!loginBean.getUserCode().equals(loginInfoBean.getUserCode())) {
                            //删除手势密码，指纹以及语音
                            AppSettings.setGesturePassword(false);
                            AppSettings.setFingerprintEnabled(false);
                            // Clearing the map also drops the previous user's taskId, serno and
                            // every other saved value.
                            map.clear();
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.remove("sex");
                            edit.remove(MyApplication.playSetKey);
                            edit.commit();
                        }
                    }
                }
                // Each value is stored twice: in the in-memory map that getH5Data reads, and
                // synchronously, through commit, in the app-info preferences.
                map.put(args.getString("name"), args.optString("values"));
                SharedPreferences appInfoPrefs = PrefsUtils.getAppInfoPrefs(cordova.getActivity());
                appInfoPrefs.edit().putString(args.getString("name"), args.optString("values")).commit();//存到缓存中
            }
            LogUtils.info("userInfo",args.optString("values"));
            if ("userInfo".equals(args.optString("name"))) {//缓存用户信息
                com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                LoginBean loginBean = jsonParser.fromJson(args.optString("values"), LoginBean.class);
                MyApplication.token = loginBean.getToken();
                // The login token is this session's UUID (SYSTEM_INFO reports it as "uuid"), which
                // every later request sends; nothing else sets it after a web login.
                MyApplication.uuid = loginBean.getToken();
                // Gender "男" selects voice 1. Anything else, including a missing value, selects 2.
                String sex = loginBean.getSex();
                SharedPreferences sharedPreferences = PrefsUtils.getAppInfoPrefs(cordova.getActivity());
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if ("男".equals(sex)){
                    edit.putInt("sex", 1);
                } else {
                    edit.putInt("sex", 2);
                }
                edit.commit();
                // The checks run in a fixed order, and only the first unmet step opens: privacy
                // agreement, then face-validation state "0", "2" or "3", then voice capture. Once
                // all steps are met, a stored gesture password leads to TabActivity, and its
                // absence to ConfirmDialog.
                if ("0".equals(loginBean.getJudgeCondition().getIsAgreeSecretRule())) {
                    PrivacyDialog privacyDialog = new PrivacyDialog(cordova.getActivity(),loginBean);
                    privacyDialog.show();
                } else if ("0".equals(loginBean.getJudgeCondition().getIsFaceValidate())) {
                    Intent intent = new Intent(cordova.getActivity(), IsFaceValidateActivity.class);
                    cordova.getActivity().startActivity(intent);
                } else if ("2".equals(loginBean.getJudgeCondition().getIsFaceValidate())) {
                    Intent intent = new Intent(cordova.getActivity(), TakePhotoValidateActivity.class);
                    cordova.getActivity().startActivity(intent);
                } else if ("3".equals(loginBean.getJudgeCondition().getIsFaceValidate())) {
                    Intent intent = new Intent(cordova.getActivity(), TakePhotoValidateResultActivity.class);
                    cordova.getActivity().startActivity(intent);
                } else if ("0".equals(loginBean.getJudgeCondition().getIsSavedVoice())) {
                    Intent intent = new Intent(cordova.getActivity(), TakeVoiceActivity.class);
                    cordova.getActivity().startActivity(intent);
                }else  {
                    boolean gesturePassword = AppSettings.hasGesturePassword();
                    if (gesturePassword) {
                        Intent intent = new Intent(cordova.getActivity(), TabActivity.class);
                        cordova.getActivity().startActivity(intent);
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(cordova.getActivity());
                        confirmDialog.show();
                    }
                }
            }
            //指定页面拍照
            if ("goToSetCheckId".equals(args.getString("name"))) {
                // A missing camera permission triggers a prompt with code 4. On a grant,
                // onRequestPermissionResult shows the video dialog rather than starting this
                // recording page.
                int cameraPermissionState = ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA);
                if (cameraPermissionState != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(cordova.getActivity(), new String[]{Manifest.permission.CAMERA}, 4);
                } else {
                    Intent intent = new Intent(cordova.getActivity(), RecordVideoChildActivity.class);
                    // Needs an Intent stored under "RecordVideoInfo" in the cache, whose task and
                    // applicant extras are copied across.
                    Intent recordVideoInfo = (Intent) map.get("RecordVideoInfo");
                    // A random UUID with its four dashes removed leaves 32 hex characters. The
                    // same value goes into the static attachId, so a later "attchId" lookup
                    // returns it.
                    intent.putExtra("attachId", UUID.randomUUID().toString().replaceAll("-", ""));
                    intent.putExtra("taskId", recordVideoInfo.getStringExtra("taskId"));
                    intent.putExtra("oldtaskId", recordVideoInfo.getStringExtra("oldtaskId"));
                    attachId = intent.getStringExtra("attachId");
                    intent.putExtra("applicantNum", recordVideoInfo.getStringExtra("applicantNum"));
                    intent.putExtra("applicantName", recordVideoInfo.getStringExtra("applicantName"));
                    intent.putExtra("applicantAge", recordVideoInfo.getStringExtra("applicantAge"));
                    intent.putExtra("values", args.getString("values"));
                    intent.putExtra("personNum", recordVideoInfo.getStringExtra("personNum"));
                    cordova.getActivity().startActivity(intent);
                }
            }
            if ("gesturePassword".equals(args.getString("name"))) {
                boolean gesturePassword = AppSettings.hasGesturePassword();
                // With a gesture password set, the clear screen opens for result 700. The early
                // return skips the common reply, leaving the answer to that result case.
                if (gesturePassword) {
                    Intent intent = new Intent(cordova.getActivity(), ClosePatternPswActivity.class);
                    intent.putExtra("gestureFlg", 1);
                    cordova.startActivityForResult(this, intent, 700);
                    // Answered from onActivityResult (700) once the gesture is cleared.
                    return true;
                } else {
                    // With no gesture password, the set-up screen opens and the call falls through
                    // to the common success reply.
                    Intent intent = new Intent(cordova.getActivity(), SettingPatternPswActivity.class);
                    cordova.getActivity().startActivity(intent);
                }
            }
            if ("supplementaryTransmission".equals(args.getString("name"))) { //补传
                com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                // values must be TableTaskBean JSON. missEnd decides how the local recording row
                // is found: "1" looks it up by the end flag, anything else by the missing sort
                // number.
                TableTaskBean tableTaskBean = jsonParser.fromJson(args.optString("values"), TableTaskBean.class);
                LogUtils.info("Pactera", "getTaskId: " + tableTaskBean.toString());
                String missEnd = tableTaskBean.getMissEnd();
                if ("1".equals(missEnd)) {
                    // The end-flag branch copies the end flag into isEnd. sortNo is not set here,
                    // so the DB helper has to locate the row without it.
                    TableTaskData tableTaskData = new TableTaskData();
                    tableTaskData.setTaskId(tableTaskBean.getTaskId());
                    tableTaskData.setStepNo(tableTaskBean.getStepNo());
                    tableTaskData.setSectionNo(tableTaskBean.getSectionNo());
                    tableTaskData.setSamplingType(tableTaskBean.getSamplingType());
                    tableTaskData.setIsEnd(tableTaskBean.getMissEnd());
                    Context appContext = MyApplication.getAppContext();
                    SharedPreferences sharedPreferences = PrefsUtils.getAppInfoPrefs(appContext);
                    String userCode = sharedPreferences.getString("userCode", "");
                    tableTaskData.setUserCode(userCode);
                    // The helper fills tableTaskData in place, and the OSS key and wav file name
                    // are read back from it below.
                    AidrDatabaseHelper.queryTableTaskByMissEnd(cordova.getActivity(), tableTaskData);
                    LogUtils.info("Pactera", "TableTaskData: " + tableTaskData.toString());
                    // The cases, in order: an existing OSS key sends the row straight to
                    // uploadTaskData; an empty file name or a missing file answers flag false;
                    // otherwise the wav file goes to OSS first.
                    String wavOssObjKey = tableTaskData.getWavOssObjKey();
                    if (TextUtils.isEmpty(wavOssObjKey)) {
                        String wavFileName = tableTaskData.getWavFileName();
                        if (TextUtils.isEmpty(wavFileName)) {
                            //无此音频文件
                            JSONObject tableTaskBeanCallback = new JSONObject();
                            try
                            {
                                tableTaskBeanCallback.put("flag", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackContext.success(tableTaskBeanCallback);
                        } else {
                            File wavFile = new File(wavFileName);
                            if (wavFile.exists()) {
                                uploadToOss(wavFile, tableTaskData);
                            } else {
                                //无此音频文件
                                JSONObject tableTaskBeanCallback = new JSONObject();
                                try
                                {
                                    tableTaskBeanCallback.put("flag", false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callbackContext.success(tableTaskBeanCallback);
                            }
                        }
                    } else {
                        //已存在oss的文件
                        uploadTaskData(tableTaskData, callbackContext);
                    }
                } else {
                    // Same flow as the end-flag branch, but the row is found by the missing sort
                    // number (missSort copied into sortNo), and isEnd stays unset.
                    TableTaskData tableTaskData = new TableTaskData();
                    tableTaskData.setTaskId(tableTaskBean.getTaskId());
                    tableTaskData.setStepNo(tableTaskBean.getStepNo());
                    tableTaskData.setSectionNo(tableTaskBean.getSectionNo());
                    tableTaskData.setSamplingType(tableTaskBean.getSamplingType());
                    tableTaskData.setSortNo(tableTaskBean.getMissSort());
                    Context appContext = MyApplication.getAppContext();
                    SharedPreferences sharedPreferences = PrefsUtils.getAppInfoPrefs(appContext);
                    String userCode = sharedPreferences.getString("userCode", "");
                    tableTaskData.setUserCode(userCode);
                    // This lookup also fills the row in place, and its OSS key and file name drive
                    // the same three cases as above.
                    AidrDatabaseHelper.queryTableTaskByMissSortNo(cordova.getActivity(), tableTaskData);
                    LogUtils.info("Pactera", "TableTaskData: " + tableTaskData.toString());
                    String wavOssObjKey = tableTaskData.getWavOssObjKey();
                    if (TextUtils.isEmpty(wavOssObjKey)) {
                        String wavFileName = tableTaskData.getWavFileName();
                        if (TextUtils.isEmpty(wavFileName)) {
                            //无此音频文件
                            JSONObject tableTaskBeanCallback = new JSONObject();
                            try
                            {
                                tableTaskBeanCallback.put("flag", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackContext.success(tableTaskBeanCallback);
                        } else {
                            File wavFile = new File(wavFileName);
                            if (wavFile.exists()) {
                                uploadToOss(wavFile, tableTaskData);
                            } else {
                                //无此音频文件
                                JSONObject tableTaskBeanCallback = new JSONObject();
                                try
                                {
                                    tableTaskBeanCallback.put("flag", false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callbackContext.success(tableTaskBeanCallback);
                            }
                        }
                    } else {
                        //已存在oss的文件
                        uploadTaskData(tableTaskData, callbackContext);
                    }
                }
                // Every path above answers with its flag, some after the upload.
                return true;
            }
            if ("isFingerprint".equals(args.getString("name"))) {
                // values must be JSON text, and its isFingerprint field is handed to the verify
                // callback. Both paths return without the common reply: the dialog's callbacks
                // answer, and the unsupported-device path only shows a toast.
                String values = args.getString("values");
                JSONObject jsonObject = new JSONObject(values);
                String isFingerprint = jsonObject.optString("isFingerprint");
                FingerprintIdentify fingerprintIdentify = new FingerprintIdentify(cordova.getActivity());
                if (fingerprintIdentify.isFingerprintEnable()) {
                    Dialog fingerprintDialog = new Dialog(cordova.getActivity(), R.style.transparentFrameWindowStyle);
                    fingerprintDialog.setContentView(R.layout.activity_fingerprint_dialog);
                    fingerprintDialog.setCancelable(false);
                    fingerprintDialog.show();
                    TextView cancel = (TextView) fingerprintDialog.findViewById(R.id.cancel);
                    // The cancel listener receives the identify object and the dialog so it can
                    // stop both. The dialog is not cancelable, so this button is the only way to
                    // close it by hand.
                    cancel.setOnClickListener(new FingerprintCancelListener(this, fingerprintIdentify, fingerprintDialog));
                    fingerprintIdentify.startIdentify(3, new FingerprintVerifyCallback(this, isFingerprint, fingerprintIdentify, fingerprintDialog));
                } else {
                    Toast.makeText(cordova.getActivity(),"您的设备暂不支持指纹",Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            if ("selfIntroduction".equals(args.getString("name"))) {
                // The "from" extra tells the voice screen it was opened from the security
                // settings. This branch then falls through to the common reply.
                Intent intent = new Intent(cordova.getActivity(), TakeVoiceActivity.class);
                intent.putExtra("from", "safeSetting");
                cordova.getActivity().startActivity(intent);
            }
            if ("saveSerno".equals(args.getString("name"))) {
               // uploadPersonPhoto reads "serno" from the cache, so this save must happen before
               // any face photo is uploaded.
               String serno = args.optString("values");
               JSONObject serno_value = new JSONObject(serno);
               map.put("serno",serno_value.optString("serno"));
            }
            if ("playAudio".equals(args.getString("name"))) {
                SharedPreferences sharedPreferences = PrefsUtils.getAppInfoPrefs(cordova.getActivity());
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // "M" stores sex 1, and anything else stores 2, which is the same mapping getVoice
                // reads back.
                JSONObject playAudioJson = new JSONObject(args.optString("values"));
                String playAudio = playAudioJson.optString("playAudio");
                if ("M".equals(playAudio)) {
                    edit.putInt("sex", 1);
                } else {
                    edit.putInt("sex", 2);
                }
                edit.commit();
            }
            if (MyApplication.playSetKey.equals(args.getString("name"))) {
                SharedPreferences sharedPreferences = PrefsUtils.getAppInfoPrefs(cordova.getActivity());
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // "P" stores 1, and anything else stores 2, which getVoice turns back into "P" or
                // "V".
                JSONObject playSetJson = new JSONObject(args.optString("values"));
                String playSet = playSetJson.optString(MyApplication.playSetKey);
                if ("P".equals(playSet)) {
                    edit.putInt(MyApplication.playSetKey, 1);
                } else {
                    edit.putInt(MyApplication.playSetKey, 2);
                }
                edit.commit();
            }
            // The shared success reply for every name above that did not return earlier.
            resultMap.clear();
            resultMap.put("code", "00");
            resultMap.put("message", "设置成功");
            callbackContext.success(JsonUtils.toJson(resultMap));
        } else if ("clearCacheData".equals(action)) {
            Toast.makeText(cordova.getActivity(), "清除缓存", Toast.LENGTH_SHORT).show();
            // The size before clearing, for the done toast; the page is answered by the handler
            // once the cache is empty.
            try {
                cacheSize = CacheUtils.getCacheSize(cordova.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The clearing runs on a worker thread so disk work stays off the UI thread.
            clearCacheAsync();
        } else if ("exit_login".equals(action)) {
            // Sends no reply. The cache is emptied before the login screen opens, and the flags in
            // openLoginActivity clear the current task.
            Map<String, Object> cache = MyApplication.getCache();
            cache.clear();
            openLoginActivity();
        } else if ("setSystemPara".equals(action)) {//缓存用户设置的设置信息
            // Stores the value as a string under the given name, where SYSTEM_PARA reads it. No
            // reply is sent.
            args = data.getJSONObject(0);
            String name = args.getString("name");
            String value = args.getString("value");
            SharedPreferences appInfoPrefs = PrefsUtils.getAppInfoPrefs(cordova.getActivity());
            appInfoPrefs.edit().putString(name, value).commit();
        } else if ("queryDbTable".equals(action)) {
            args = data.getJSONObject(0);
            // queryMediaByAttachId answers through the static callbackContext, either with success
            // or with error.
            queryMediaByAttachId(args.getString("attachId"));
        } else if ("upload".equals(action)) {
            args = data.getJSONObject(0);
            // All five keys are required, because getString throws for a missing one before
            // uploadTaskMedia runs.
            String taskId = args.getString("taskId");
            String applicationNo = args.getString("applicationNo");
            String applicantId = args.getString("applicantId");
            String policyHolder = args.getString("policyHolder");
            String insuredPersonAge = args.getString("insuredPersonAge");
            ConnectivityManager connectionManager = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            uploadTaskMedia(taskId, applicationNo, policyHolder, insuredPersonAge, applicantId);
        } else if ("goToOcr".equals(action)) {
            // startCardScan asks for the camera first when needed and otherwise opens the ID-card
            // scanner for result 117.
            startCardScan();
        } else if ("backToLogin".equals(action)) {
            // Calls the listener stored by setLoginCallback and sends no reply to the page.
            loginCallback.onDone();
        }
        return true;
    }

    /**
     * Switches on the code each launch used. Answers go to the static callbackContext, which is
     * the latest execute caller. A null data intent sends nothing in most cases, but 800 to 802
     * answer flag 3 instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.error("TAG---CordovaResult", "" + requestCode);
        switch (requestCode) {
            case 100://处理二维码扫描结果
                if (null != data) {
                    Bundle bundle = data.getExtras();
                    // Both QR cases read the same "qr_scan_result" extra. 120 is the code that
                    // startQrScan launches with.
                    String result = bundle.getString("qr_scan_result");
                    resultMap.clear();
                    resultMap.put("code", "00");
                    resultMap.put("message", "扫描成功！");
                    resultMap.put("result", result);
                    callbackContext.success(JsonUtils.toJson(resultMap));
                }
                break;
            case 117://身份证识别结果
                if (null != data) {
                    ResultData idCard = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
                    // A missing result or a back-side scan answers code "1" and stops here.
                    if (idCard == null || !idCard.isFront()) {
                        resultMap.clear();
                        resultMap.put("code", "1");
                        resultMap.put("message", "请扫描身份证正面!");
                        callbackContext.success(JsonUtils.toJson(resultMap));
                        return;
                    }
                    String birthday = idCard.getBirthday();
                    try {
                        // A birthday that FileUtils cannot parse ends in the catch, and then no
                        // reply is sent.
                        Date date = FileUtils.parseDate(birthday);
                        int age = FileUtils.getAge(date);
                        resultMap.clear();
                        resultMap.put("code", "00");
                        resultMap.put("message", "扫描成功！");
                        resultMap.put("applicantId", idCard.getId());
                        resultMap.put("name", idCard.getName());
                        resultMap.put("age", String.valueOf(age));
                        callbackContext.success(JsonUtils.toJson(resultMap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 120://处理二维码扫描结果
                if (null != data) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("qr_scan_result");
                    resultMap.clear();
                    resultMap.put("code", "00");
                    resultMap.put("message", "扫描成功！");
                    resultMap.put("result", result);
                    callbackContext.success(JsonUtils.toJson(resultMap));
                }
                break;
            case 700:
                if (null != data) {
                    // Any non-null result from the clear screen counts as done and answers
                    // gesturePassword true; a null result sends nothing.
                    JSONObject isFingerprint = new JSONObject();
                    try {
                        isFingerprint.put("gesturePassword",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(isFingerprint);
                }
                break;
            case 800:   //代理人人脸采集
                LogUtils.info("jsonObject", "intent===" + data);
                if (null != data) {
                    Bundle extras = data.getExtras();
                    // The "result" extra is JSON text. Only a result field equal to "验证成功" passes;
                    // anything else answers flag 3 and shows a toast. If the text is not JSON, the
                    // check is skipped and the photo is still processed.
                    String result = extras.getString("result");
                    try {
                        boolean verified = new JSONObject(result).optString("result").equals("验证成功");
                        if (!verified) {
                            JSONObject isEquals = new JSONObject();
                            try
                            {
                                isEquals.put("flag", 3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackContext.success(isEquals);
                            Toast.makeText(cordova.getActivity(), "活脸验证失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The "image_env" bytes are written to aaaa/dailiren.png in the app cache,
                    // replacing the last agent photo.
                    Map images = (Map) extras.getSerializable("images");
                    byte[] bytes = (byte[]) images.get("image_env");
                    LogUtils.info("jsonObject","bytes==="+bytes);
                    File photo = new File(cordova.getActivity().getCacheDir().getAbsolutePath() + File.separator + "aaaa/");
                    if (!photo.exists()) {
                        photo.mkdirs();
                    }
                    File photoFile = new File(cordova.getActivity().getCacheDir().getAbsolutePath() + File.separator + "aaaa/dailiren.png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(photoFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        bos.write(bytes);
                        bos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // personType "0" marks the agent. Case 801 sends "1" and case 802 sends "2"
                    // with their own file names.
                    uploadPersonPhoto(photoFile,"0"); //人脸识别
                } else {
                    // A cancelled or empty result answers the same flag 3 as a failed check.
                    JSONObject flag = new JSONObject();
                    try
                    {
                        flag.put("flag", 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(flag);
                }
                break;
            case 801: //录制投保人
                LogUtils.info("namenamenamename", "onactivityresult投保人采集点击事件");
                // Same handling as 800, but the photo is saved as toubaoren.png and uploaded with
                // personType "1".
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String result = extras.getString("result");
                    try {
                        boolean verified = new JSONObject(result).optString("result").equals("验证成功");
                        if (!verified) {
                            JSONObject isEquals = new JSONObject();
                            try
                            {
                                isEquals.put("flag", 3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackContext.success(isEquals);
                            Toast.makeText(cordova.getActivity(), "活脸验证失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map images = (Map) extras.getSerializable("images");
                    byte[] bytes = (byte[]) images.get("image_env");
                    File photo = new File(cordova.getActivity().getCacheDir().getAbsolutePath() + File.separator + "aaaa/");
                    if (!photo.exists()) {
                        photo.mkdirs();
                    }
                    File photoFile = new File(cordova.getActivity().getCacheDir().getAbsolutePath() + File.separator + "aaaa/toubaoren.png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(photoFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        bos.write(bytes);
                        bos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    uploadPersonPhoto(photoFile,"1"); //人脸识别
                } else {
                    JSONObject flag = new JSONObject();
                    try
                    {
                        flag.put("flag", 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(flag);
                }
                break;
            case 802: //录制被保人
                LogUtils.info("namenamenamename", "onactivityresult被保人采集点击事件");
                // Same handling as 800, but the photo is saved as beibaoren.png and uploaded with
                // personType "2".
                if (null != data) {
                    Bundle extras = data.getExtras();
                    String result = extras.getString("result");
                    try {
                        boolean verified = new JSONObject(result).optString("result").equals("验证成功");
                        if (!verified) {
                            JSONObject isEquals = new JSONObject();
                            try
                            {
                                isEquals.put("flag", 3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackContext.success(isEquals);
                            Toast.makeText(cordova.getActivity(), "活脸验证失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map images = (Map) extras.getSerializable("images");
                    byte[] bytes = (byte[]) images.get("image_env");
                    File photo = new File(cordova.getActivity().getCacheDir().getAbsolutePath() + File.separator + "aaaa/");
                    if (!photo.exists()) {
                        photo.mkdirs();
                    }
                    File photoFile = new File(cordova.getActivity().getCacheDir().getAbsolutePath() + File.separator + "aaaa/beibaoren.png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(photoFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        bos.write(bytes);
                        bos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    uploadPersonPhoto(photoFile,"2"); //人脸识别
                } else {
                    JSONObject flag = new JSONObject();
                    try
                    {
                        flag.put("flag", 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(flag);
                }
                break;
            case 900: //证人拍照结果
                // The first decode reads only the bounds of the shot at imagePath, and
                // inSampleSize is then chosen from the screen size.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String result = extras.getString("qr_scan_result");
                    /** 获取屏幕宽高*/
                    Point outSize = new Point();
                    cordova.getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
                    /**得到图片的宽，高(这里指的宽高是图片的大小，而不是所占内存的大小)*/
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds =true;
                    BitmapFactory.decodeFile(imagePath, options);
                    //图片宽高相对屏幕宽高的倍数
                    int bitmapHeights = (int) Math.ceil(options.outHeight / (float) outSize.y);
                    int bitmapWidths = (int) Math.ceil(options.outWidth / (float) outSize.x);

                    // Both ratios must exceed 1. A shot larger than the screen in only one
                    // dimension is decoded at full size.
                    if(bitmapHeights>1 && bitmapWidths>1){
                        //设置inSampleSize实际上是对真实bitmap宽高的缩放，值为2那么此时的宽高已经是原始宽高的1/2。
                        options.inSampleSize= Math.max(bitmapHeights, bitmapWidths);
                    }
                    // Clearing the bounds-only flag makes the second decode return pixels with the
                    // chosen sampling.
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    // The camera's shot lies in shared storage: once read, it goes.
                    new File(imagePath).delete();
                    // The bitmap is recompressed into the app cache before the upload, so only the
                    // smaller JPEG is sent.
                    File theFile = saveBitmapAsJpeg(bitmap);
                    uploadAgentIdentity(theFile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Codes: 1 reopens the QR scan, 4 shows the video dialog, 5 reopens the card scan and 6 starts
     * the witness photo. Code 2 from startSoundRecording has no case, so after a grant the page
     * has to call soundRecording again.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrScan();
                } else {
                    Toast.makeText(cordova.getActivity(), "您拒绝了相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showTakeVideoDialog();
                } else {
                    Toast.makeText(cordova.getActivity(), "您拒绝了录像权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCardScan();
                } else {
                    Toast.makeText(cordova.getActivity(), "您拒绝了录像权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(cordova.getActivity(), "您拒绝了存储权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private boolean checkPermission(String permission) {
        // True only for an already granted permission; this check never shows a prompt.
        return ContextCompat.checkSelfPermission(cordova.getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 跳转到tab
     */
    private void openTabActivity() {
        // Finishing the current activity after the start means Back does not return to the page
        // that opened the tabs.
        Intent tabIntent = new Intent(cordova.getActivity(), TabActivity.class);
        cordova.getActivity().startActivity(tabIntent);
        cordova.getActivity().finish();
    }

    private void openLoginActivity() {
        Intent loginIntent = new Intent();
        // NEW_TASK together with CLEAR_TASK starts login in a fresh task, so no earlier screen
        // stays under it.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.setClass(cordova.getActivity(), LoginActivity.class);
        cordova.getActivity().startActivity(loginIntent);
    }
    
    //根据附件id查询附件
    private void queryMediaByAttachId(String attachId) {
        Context appContext = MyApplication.getAppContext();
        SharedPreferences sharedPreferences = PrefsUtils.getAppInfoPrefs(appContext);
        String userCode = sharedPreferences.getString("userCode", "");
        // Each single quote is doubled so the value stays inside the SQL string literal; for
        // example, O'Neil becomes 'O''Neil'. Only rows of the stored userCode match.
        String whereClause = "where attach_id in ('" + attachId.replace("'", "''") + "') and user_code = '" + userCode.replace("'", "''") + "'";
        List<Media> scratchFiles = AidrDatabaseHelper.queryMediaUploads(cordova.getActivity(), whereClause);
        if (scratchFiles.size() > 0) {
            String base64Pic;
            try {
                // Only the first matching row is used. Its scratch file is sent as Base64 text
                // under "path". A read failure lands in the catch and sends no reply.
                base64Pic = Base64.encodeToString(FileUtils.readFileBytes(scratchFiles.get(0).getScratchFile()),Base64.DEFAULT);
                resultMap.clear();
                resultMap.put("path", base64Pic);
                callbackContext.success(JsonUtils.toJson(resultMap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            resultMap.clear();
            resultMap.put("error", "本地没有数据");
            // No matching row answers through the error callback, unlike the other empty cases in
            // this plugin, which answer success.
            callbackContext.error(JsonUtils.toJson(resultMap));
        }
    }

    /**
     * 获取手机已用的内置存储器空间，单位为字节
     */
    public long getUsedDiskSpace(String path){
        // The block count is cast to long before the subtraction, so the product is computed in
        // long. Example: 10,000,000 blocks with 4,000,000 free at 4096 bytes gives 6,000,000 *
        // 4096 = 24,576,000,000 bytes.
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        return ((long) statFs.getBlockCount() - statFs.getAvailableBlocks()) * blockSize;
    }

    //获取手机可用的内置存储器空间
    public long getAvailableSize(String path) {
        // Both factors are long here, so the product cannot overflow int. 4,000,000 free blocks of
        // 4096 bytes give 16,384,000,000 bytes.
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * 根据设备信息生成设备标识
     * */
    public String getBuildDeviceId() {
        // The result is the two-character prefix plus thirteen digits, each digit the last digit
        // of a Build field's length; a BRAND of "google" (length 6) adds the digit 6. The same
        // device gives the same string while those fields stay unchanged.
        String pseudoImei = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length()
                % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (
                Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL
                .length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String serial = null;
        String deviceId =null;
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = android.os.Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            // Each int hashCode is widened to long with its sign, and the two longs become the
            // high and low halves of the UUID. The ID is therefore stable for the same build
            // fields and serial.
            deviceId = new UUID(pseudoImei.hashCode(), serial.hashCode()).toString();
        }
        catch (Exception exception)
        {
            // When reading the serial throws, as it does without the needed phone-state
            // permission, the constant "serial" takes its place. The ID then depends only on the
            // build fields.
            serial = "serial";
            deviceId = new UUID(pseudoImei.hashCode(), serial.hashCode()).toString();

        }
        return deviceId;
    }

    /**
     * 更新任务下本地媒体文件的投保信息
     */
    private void uploadTaskMedia(String taskId, String applicationNo, String policyHolder, String insuredPersonAge, String applicantId) {
        Context appContext = MyApplication.getAppContext();
        SharedPreferences sharedPreferences = PrefsUtils.getAppInfoPrefs(appContext);
        String userCode = sharedPreferences.getString("userCode", "");
        // Quotes are doubled as in queryMediaByAttachId, and only rows of the stored userCode
        // match.
        String whereClause = "where task_id in ('" + taskId.replace("'", "''") + "') and user_code = '" + userCode.replace("'", "''") + "'";
        List<Media> scratchFiles = AidrDatabaseHelper.queryMediaUploads(cordova.getActivity(), whereClause);
        if (scratchFiles.size() > 0) {
            resultMap.clear();
            // Code "2" is answered before the loop runs, so the page hears back whether or not any
            // file passes the size check.
            resultMap.put("code", "2");
            resultMap.put("message", "上传了");
            callbackContext.success(JsonUtils.toJson(resultMap));
            for (int i = 0; i < scratchFiles.size(); i++) {
                Media upload = scratchFiles.get(i);
                File source;
                // The temp path takes priority whenever it is set; the final path is used only
                // when it is null.
                if (upload.getTemppath() == null) {
                    source = new File(upload.getPath());
                } else {
                    source = new File(upload.getTemppath());
                }
                // A file must be at least 1024 * 1024 = 1,048,576 bytes. Smaller or missing files
                // skip the applicant update.
                if (source.exists() && source.isFile() && source.length() >= 1024 * 1024) {
                    AidrDatabaseHelper.updateApplicantInfo(cordova.getActivity(),
                            upload.getAttachId(), applicationNo,
                            policyHolder, insuredPersonAge, applicantId);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    ParsePosition pos = new ParsePosition(0);
                    // createTime must match yyyy-MM-dd HH:mm:ss. Its date is reformatted as
                    // yyyyMMdd to open the object name.
                    Date strtodate = sdf.parse(upload.getCreateTime(), pos);
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    String formatDate = df.format(strtodate);
                    String fileName;
                    // The name is date/taskId/attachId plus an extension by type: "0" gives .amr,
                    // "1" .jpg, "2" .mp4, and any other type gets none.
                    if (upload.getType().equals("0")) {
                        fileName = formatDate + "/" + upload.getTaskId() + "/" + upload.getAttachId() + ".amr";
                    } else if (upload.getType().equals("1")) {
                        fileName = formatDate + "/" + upload.getTaskId() + "/" + upload.getAttachId() + ".jpg";
                    } else if (upload.getType().equals("2")) {
                        fileName = formatDate + "/" + upload.getTaskId() + "/" + upload.getAttachId() + ".mp4";
                    } else {
                        fileName = formatDate + "/" + upload.getTaskId() + "/" + upload.getAttachId();
                    }
                } else {
                    // One toast is shown for each file that fails, so several short files give
                    // several toasts.
                    Toast.makeText(cordova.getActivity(), "上传文件过小或不存在，请重新录制", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            resultMap.clear();
            resultMap.put("code", "1");
            resultMap.put("message", "本地没数据");
            callbackContext.success(JsonUtils.toJson(resultMap));
        }
    }

    /**
     * 获取电池电量
     */
    private float getBatteryLevel(Context context) {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Example: level 45 on scale 100 gives 0.45. If both extras are missing, -1 / -1 gives
        // 1.0.
        float batteryPct = level / (float) scale;

        return batteryPct;
    }


    /**
     *  跳转到证人拍照
     */
    private void takePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //初始化图片路径
        initImagePath();
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        // The launch goes through the activity with code 900, which the 900 case of
        // onActivityResult handles.
        cordova.getActivity().startActivityForResult(takePhotoIntent, 900);

    }

    /**
     *  扫描二维码
     */
    private void startQrScan() {
        int cameraPermissionState = ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA);
        if (cameraPermissionState != PackageManager.PERMISSION_GRANTED) {
            // A prompt with code 1 leads back here from onRequestPermissionResult once the camera
            // is granted.
            ActivityCompat.requestPermissions(cordova.getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
            // Launching through cordova with this plugin delivers the scan to onActivityResult
            // with code 120.
            cordova.startActivityForResult(Pactera.this, intent, 120);
        }
    }
    /**
     *  身份证识别
     */
    private void startCardScan() {
        //确保有拍照权限
        int cameraPermissionState = ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA);
        if (cameraPermissionState != PackageManager.PERMISSION_GRANTED) {
            // A prompt with code 5 calls startCardScan again after a grant.
            ActivityCompat.requestPermissions(cordova.getActivity(), new String[] { Manifest.permission.CAMERA }, 5);
        } else {
            Intent intent = new Intent(cordova.getActivity(), ISCardScanActivity.class);
            intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", ServerConfig.appDirectory);
            //设置识别结果对应框线颜色
            intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);
            intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);
            // The scanner gets its key from the app's string resources, and its result comes back
            // under code 117.
            intent.putExtra("EXTRA_KEY_APP_KEY",cordova.getActivity().getString(R.string.app_key));
            //设置提示语
            intent.putExtra("EXTRA_KEY_TIPS","请将身份证放在框内识别");
            cordova.startActivityForResult(Pactera.this, intent, 117);
        }
    }

    /**
     *  录音
     */
    private void startSoundRecording(String attachId, String taskId) {
        int audioPermissionState = ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.RECORD_AUDIO);
        if (audioPermissionState != PackageManager.PERMISSION_GRANTED) {
            // This prompt uses code 2, and no answer goes back to the page on either path.
            ActivityCompat.requestPermissions(cordova.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        } else {
            Intent soundRecordingIntent = new Intent(cordova.getActivity(), SoundRecordingActivity.class);
            soundRecordingIntent.putExtra("attachId", attachId);
            soundRecordingIntent.putExtra("taskId", taskId);
            cordova.getActivity().startActivity(soundRecordingIntent);
        }
    }
    /**
     *  文件管理
     */
    private void openFileManager() {
        Intent fileManagerIntent = new Intent(cordova.getActivity(), NewFileManageActivity.class);
        cordova.getActivity().startActivity(fileManagerIntent);
    }

    /**
     *  文件管理
     */
    private void openFileManagerWithTag() {
        Intent fileManagerIntent = new Intent(cordova.getActivity(), NewFileManageActivity.class);
        // Tag 2 is what separates this entry from fileManage, which opens the same screen with no
        // tag.
        fileManagerIntent.putExtra("tag",2);
        cordova.getActivity().startActivity(fileManagerIntent);
    }

    /**
     *  拍摄视频
     */
    private void showTakeVideoDialog() {
        DetectDialog detectDialog = new DetectDialog(cordova.getActivity());
        detectDialog.show();
    }
    /**
     * 获取存储卡的剩余容量
     *
     * @return  long
     */
    private long getFreeSize() {
        // StorageUtils supplies the figure, which goToGetRoot passes on unchanged.
        return StorageUtils.getAvailableStorageMb();
    }

    /**
     * 在子线程中清除缓存
     */
    private void clearCacheAsync() {
        // Each call starts its own thread, so two clear requests can run at the same time.
        new Thread(new ClearCacheTask()).start();
    }

    class ClearCacheTask implements Runnable {
        // The call that asked is answered, whatever calls the pages make while the cache is cleared.
        final CallbackContext context = callbackContext;

        @Override
        public void run() {
            try {
                // A Toast needs a looper thread, so it is posted to the UI thread from this
                // worker.
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(cordova.getActivity(), "清除缓存中", Toast.LENGTH_SHORT).show();
                    }
                });
                CacheUtils.clearCache(cordova.getActivity());
                String cacheSize = CacheUtils.getCacheSize(cordova.getActivity());
                // Only a measured size beginning with "0", as in "0.0Byte", posts the message. If
                // any cache remains, or if clearing throws, no reply is ever sent.
                if (cacheSize.startsWith("0")) {
                    handler.sendMessage(handler.obtainMessage(0, context));
                }
            } catch (Exception e) {

            }

        }
    }


    /**
     * Builds the output URI for the camera app. imagePath must already be set by initImagePath.
     */
    private Uri getImageUri() {
        //新建一个file，传入文件夹目录
        File file = new File(imagePath);
        //创建父目录
        File parentFile = file.getParentFile();
        // The folder is created first, so the camera app has a place to write the shot.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        Uri imageUri;
        //判断是否大于7.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //将file转换成uri
            imageUri = Uri.fromFile(file);
        } else {
            // From Android 7.0, passing a file URI to another app throws, so a content URI is
            // built instead. The authority must match a FileProvider declared for the app.
            imageUri = FileProvider.getUriForFile(cordova.getActivity(),  "com.telvavo.adouble.aidr.fileprovider", file);
            LogUtils.info("---", imageUri.toString());
        }
        return imageUri;
    }

    private void initImagePath() {
        // The path is fixed, so each witness shot overwrites the last one.
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "rflash" + File.separator + "my.jpg";
    }


    /**
     * 申请存储权限
     *
     * @param permissions
     */
    private void requestStoragePermission(String... permissions) {
        // Both branches make the request with code 6, which onRequestPermissionResult maps to
        // takePhoto. Only the first permission is checked for a rationale.
        if (ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(), permissions[0])) {
            ActivityCompat.requestPermissions(cordova.getActivity(), permissions, 6);
        } else {
            ActivityCompat.requestPermissions(cordova.getActivity(), permissions, 6);
        }
    }

    /**
     * Holds the plugin through a weak reference, so a message still pending after the plugin is
     * gone does nothing.
     */
    class CacheClearedHandler extends Handler {
        private WeakReference<Pactera> mTarget;

        CacheClearedHandler(Pactera target) {
            mTarget = new WeakReference<Pactera>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            Pactera target = mTarget.get();
            if (target != null) {
                // The toast shows the field cacheSize, measured in execute before clearing, not
                // the local value measured after it.
                Toast.makeText(cordova.getActivity(), "已清除缓存 " + cacheSize, Toast.LENGTH_SHORT).show();
                JSONObject answer = new JSONObject();
                try {
                    // The reply always reports "0.0Byte". The message is posted only when the
                    // measured size starts with "0", and it goes to the context that msg.obj
                    // carries.
                    answer.put("cache_size", "0.0Byte");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((CallbackContext) msg.obj).success(answer);
            }
        }
    }
    /**
     * Static, so the listener outlives any single plugin instance.
     */
    public static void setPluginListener(MessageCallback listener) {
        pluginListener = listener;
    }

    /**
     * Sends the compressed witness photo with the stored userCode as a multipart form. The
     * response is handled asynchronously by ValidateResultCallback on OkHttp's thread.
     */
    private void uploadAgentIdentity(File agentIdentityVerification) {
        Context appContext = MyApplication.getAppContext();
        SharedPreferences sharedPreferences = PrefsUtils.getAppInfoPrefs(appContext);
        String userCode = sharedPreferences.getString("userCode", "");
        String Url = ServerConfig.apiUrl + "/record_gateway/fileUpload";
        OkHttpClient client = new OkHttpClient();
        // The file part is streamed from disk, so the file must still exist when the request is
        // sent.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", agentIdentityVerification.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), agentIdentityVerification))
                .addFormDataPart("userCode", userCode)
                .addFormDataPart("ServiceName","agentIdentityVerificationCommit")
                .build();
        Request request = new Request.Builder()
                .url(Url)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new ValidateResultCallback(this));
    }

    /**
     * personType "0", "1" or "2" comes from result cases 800, 801 and 802.
     */
    private void uploadPersonPhoto(File identityVerification, String personType) {
        String taskId = null;
        try {
            // The task ID is the taskIdNext field of the cached "taskId" JSON. If that text is not
            // JSON, taskId stays null.
            String taskIdJson = (String) MyApplication.getCache().get("taskId");
            JSONObject jsonObject = new JSONObject(taskIdJson);
            taskId = jsonObject.optString("taskIdNext");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String Url = ServerConfig.fileUploadUrl;
        OkHttpClient client = new OkHttpClient();
        // The "serno" cache entry comes from the saveSerno save, which therefore has to run before
        // this upload.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", identityVerification.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), identityVerification))
                .addFormDataPart("documentType","1")
                .addFormDataPart("taskId", taskId)
                .addFormDataPart("samplingType","0")
                .addFormDataPart("serno",MyApplication.getCache().get("serno").toString())
                .addFormDataPart("ServiceName","identityVerification")
                .addFormDataPart("personType",personType)
                .build();
        Request request = new Request.Builder()
                .url(Url)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new ValidateCallback(this));
    }

    /**
     * JPEG quality 50 trades detail for size. The file is fixed as temp.jpg in the app cache, so
     * each call overwrites the last one.
     */
    public File saveBitmapAsJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //按质量50压缩，把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        // Kept in the app's own cache, out of other apps' reach.
        File file = new File(cordova.getActivity().getCacheDir(), "temp.jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());

            // The compressed bytes are copied in chunks of 1024 * 100 = 102,400 bytes.
            byte[] buffer = new byte[1024 * 100];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);

            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file is returned even if writing failed; an IOException is only printed.
        return file;
    }

    /**
     * Static, so the listener set here is the one that backToLogin calls on any instance.
     */
    public static void setLoginCallback (DoneListener doneListener) {
        loginCallback = doneListener;
    }


    /**
     * Builds a fresh OSS client from the push preferences on each call. The completion callback
     * receives the task row and the wav file.
     */
    private void uploadToOss(File wavFile, TableTaskData tableTaskData) {
        preferences = PrefsUtils.getBdPushPrefs(cordova.getActivity());
        String endpoint = preferences.getString("endpoint", "2");
        // 使用STS的方式初始化OSSClient
        StsCredentialProvider credentialProvider = new StsCredentialProvider("",cordova.getActivity());
        ClientConfiguration conf = new ClientConfiguration();
        // 30-second connect and socket timeouts, up to 5 parallel requests and 2 retries after a
        // failed attempt.
        conf.setConnectionTimeout(30 * 1000);
        conf.setSocketTimeout(30 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        ossClient = new OSSClient(cordova.getActivity(), endpoint, credentialProvider, conf);
        // The object key is the file's absolute path without its leading slash; for example,
        // /storage/x/a.wav is stored as storage/x/a.wav.
        String bucketName = preferences.getString("bucketName", "1");
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName,wavFile.getAbsolutePath().substring(1),wavFile.getAbsolutePath());
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new UploadProgressCallback(this));
        // Progress and completion both arrive asynchronously on callbacks that hold this plugin.
        ossClient.asyncPutObject(put, new UploadCompletedCallback(this,tableTaskData,wavFile));
    }

    /**
     * Reports one recording row to the sampling service. The CallbackContext passed in receives
     * the flag, so the answer reaches the call that asked even if execute has been called again
     * since.
     */
    void uploadTaskData(TableTaskData tableTaskData, CallbackContext context) {
        String url = ServerConfig.ResultUrls.apiQueryUrl;
        Map map = new HashMap();
        // pieceNo is the row's sortNo and audioPath its OSS key; speechNo is always "1".
        map.put("pieceNo",tableTaskData.getSortNo());
        map.put("isEnd",tableTaskData.getIsEnd());
        map.put("speechNo","1");
        map.put("taskId",tableTaskData.getTaskId());
        map.put("rules",tableTaskData.getRules());
        map.put("sectionNo",tableTaskData.getSectionNo());
        map.put("stepNo",tableTaskData.getStepNo());
        map.put("audioPath",tableTaskData.getWavOssObjKey());
        map.put("samplingType",tableTaskData.getSamplingType());
        map.put("serno",tableTaskData.getSerno());
        // fastjson serialises the map, and GatewayClient turns the JSON into signed query
        // parameters appended to the URL.
        String jsonString = JSON.toJSONString(map);
        url += GatewayClient.buildSignedParams(jsonString,"audioScaSampling");
        // No body is set, so the request is a GET carrying everything in the query string.
        Request request = new Request.Builder().url(url).build();
        // Connect, write and read each time out after 30 seconds. FlagResponseCallback handles the
        // response on OkHttp's thread.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS) //设置连接超时时间
                .writeTimeout(30, TimeUnit.SECONDS) //设置写入超时时间
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        //发送异步请求
        client.newCall(request).enqueue(new FlagResponseCallback(this, context));
    }
}

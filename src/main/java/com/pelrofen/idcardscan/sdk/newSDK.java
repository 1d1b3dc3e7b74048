/*
 * Licenses a native ID-card border detector and reports its use to a server. initIDCardScan fills
 * the key, package name, signature hash, device id and preferences fields, then checks the key's
 * shape and has the native engine validate it. On success, a report type derived from the key
 * decides whether an update check runs and whether a server reply cached under AUTHINFO is
 * re-checked. An expired or missing reply leads to a usage report on a new thread. detectBorder
 * and release do nothing native until init sets authorized.
 */
package com.pelrofen.idcardscan.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.nativelib.IDCardScan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONObject;

public abstract class newSDK {
	//返回码
    public static final int AUTH_SUCCESS = 0;
    public static final int CLOSE_COMOLETE_CHECK = 0;
    public static final int OPEN_COMOLETE_CHECK = 1;
    public static final int SERVER_ERROR = 203;
    public static final int ERROR_APP = 205;
    public static final int INTERNET_ERROR = 204;
    public static final int ERROR_INNER = 202;
    public static final int ERROR_SIGNATURE = 201;
    public static final int ERROR_DEVICE_NUM_LIMITED = 104;
    public static final int ERROR_EXPIRED = 103;
    public static final int ERROR_APP_KEY = 102;
    public static final int ERROR_PACKAGENAME = 101;

    /**
     * Sent as the PV parameter of the update query.
     */
    public static final String VERSION = "1.0.10.20170505";

    //状态变量，判断是否已经初始化
    private boolean authorized = false;

    /**
     * From CommonUtil.getReportType: 1 starts an update check on every successful init, 2 only
     * after a fixed period since the first install time, and any other value starts none; every
     * nonzero value also re-checks the cached server reply.
     */
    private int reportType = 0;

    private String licenseKey;
    private String deviceId;
    private String packageName;
    private String packageSignature;
    /**
     * Opened in initIDCardScan; getDeviceId and parseAuthInfo's re-report read this field, so init
     * must run first.
     */
    private SharedPreferences preferences;

    // update check
    private static String vendorName = "ExampleVendor";

    /**
     * For a fresh reply (reportIfNeed true), only the error field is returned. For a cached reply,
     * a nonzero error makes a blocking re-report whose code is returned, and a past deadLine
     * starts a background report while success is still returned. A JSON failure gives
     * ERROR_INNER.
     */
    private int parseAuthInfo(String info, String packageSignature, Context context, String packageName, String licenseKey,
                              boolean reportIfNeed) {
        try {
            JSONObject jObj = new JSONObject(info);
            // optInt and optLong return 0 for a missing key, so a reply with no error field counts
            // as success and one with no deadLine counts as expired.
            int error = jObj.optInt("error");
            String secret = jObj.optString("secret");
            long deadLine = jObj.optLong("deadLine");
            Log.d("Test-Local--content--detail:", "error:" + error + ",secret：" + secret + ",deadLine" + deadLine);
            if (reportIfNeed) {
                // Fresh replies skip the deadline test, so reportUsage, which passes true, never
                // starts another report thread from here.
                if (error != AUTH_SUCCESS) return error;
                return AUTH_SUCCESS;
            } else if (error != AUTH_SUCCESS) {
                // re send request
                return reportUsage(context, packageName, licenseKey, packageSignature, preferences);
            }

            // deadLine is in seconds; e.g. with deadLine 1000 and a clock of 1,000,500 ms,
            // currentTime is 1000, which is not past the deadline, so nothing is sent.
            long currentTime = System.currentTimeMillis() / 1000;
            Log.d("Test-Time:deadLine date:",CommonUtil.stampToDate(deadLine*1000+""));
            Log.d("Test-Time:", "currentTime:"+currentTime+",deadLine："+deadLine);
            if (currentTime > deadLine) {
                // 发联网请求
                startUsageReport(context, packageName, licenseKey, packageSignature, preferences);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_INNER; // internal error
        }
        return AUTH_SUCCESS;
    }

    /**
     * Returns the id cached under DEVICEID. Otherwise it tries the telephony id, then ro.serialno
     * when that id is empty or has more than ten zeros, then ANDROID_ID, then the current time in
     * ms, and stores the result.
     */
    private String getDeviceId(Context context) {
        SharedPreferences preferences = this.preferences;
        String deviceId = preferences.getString("DEVICEID", null);
        if (deviceId != null) return deviceId;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Failures such as a SecurityException are swallowed, and the fallbacks below take
            // over.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }

        // 如果deviceId获取不成功使用getSerial
        if(TextUtils.isEmpty(deviceId) || isFakeDeviceId(deviceId)){
            try {
                // SystemProperties is reached by reflection; for a static method, invoke ignores
                // its target argument.
                Class<?> classType = Class.forName("android.os.SystemProperties");
                Method getMethod = classType.getMethod("get", new Class<?>[]{String.class});
                deviceId = (String) getMethod.invoke(classType, new Object[]{"ro.serialno"});
            } catch (Exception e){
            }
        }

        if(TextUtils.isEmpty(deviceId)){
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            }catch (Exception e){
            }
        }

        // 如果三种取deviceId的方法均失败，使用当前时间作为deviceId
        if(TextUtils.isEmpty(deviceId))
            deviceId = System.currentTimeMillis() + "";
        preferences.edit().putString("DEVICEID", deviceId).commit();
        return deviceId;
    }

    /**
     * Same chain and DEVICEID key as getDeviceId, but it works on the preferences passed in;
     * reportUsage calls it.
     */
    private String getDeviceIdFromPrefs(Context context, SharedPreferences prefs) {
        String deviceId = prefs.getString("DEVICEID", null);
        if (deviceId != null) {
            return deviceId;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 如果deviceId获取不成功使用getSerial
        if(TextUtils.isEmpty(deviceId) || isFakeDeviceId(deviceId)){
            try {
                Class<?> classType = Class.forName("android.os.SystemProperties");
                Method getMethod = classType.getMethod("get", new Class<?>[]{String.class});
                deviceId = (String) getMethod.invoke(classType, new Object[]{"ro.serialno"});
            } catch (Exception e){
            }
        }

        if(TextUtils.isEmpty(deviceId)){
            deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        }

        // 如果以上方法均失败，使用当前时间作为deviceId
        if(TextUtils.isEmpty(deviceId))
            deviceId = System.currentTimeMillis() + "";
        prefs.edit().putString("DEVICEID", deviceId).commit();
        return deviceId;
    }

    /**
     * MD5 of the first signing certificate as uppercase hex, or null if the lookup fails or there
     * are no signatures.
     */
    private String getSignatureHash(Context context, String packageName) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] sigs = pinfo.signatures;
            if (sigs.length == 0)
                return null;
            return md5Hex(sigs[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads with the platform default charset and adds a newline after every line, so a body of {}
     * comes back as {} followed by a newline.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader br = null;
        br = new BufferedReader(new InputStreamReader(is));
        StringBuffer result = new StringBuffer();
        String line = "";
        while ((line = br.readLine()) != null) {
            result.append(line + "\n");
        }
        return result.toString();
    }

    private String md5Hex(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            bytes = md.digest();
            char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking after the shift keeps negative bytes in range; e.g. byte 0xA5 (-91)
                // gives indexes 10 and 5, which is "A5".
                hexString.append(hexDigits[(bytes[i] >> 4) & 0x0f] + "" + hexDigits[bytes[i] & 0x0f]);
            }
            return hexString.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 启动后台线程检查版本更新
     */
    private void startUpdateCheck() {
        // The update check runs on a new thread that nobody waits for, so init does not block on
        // it.
        new Thread(new UpdateCheckTask(this)).start();
    }

    /**
     * 启动使用量上报
     *
     * @param context
     * @param packageName
     * @param licenseKey
     * @param signature
     * @param preferences
     */
    private void startUsageReport(final Context context, final String packageName, final String licenseKey, final String signature, final SharedPreferences preferences) {
        // Starts NewSdkUsageReportTask on a new thread; the caller does not wait for it.
        new Thread(new NewSdkUsageReportTask(this, context, packageName, licenseKey, signature, preferences)).start();
    }

    /**
     * 联网上报使用量
     *
     * @param context
     * @param packageName
     * @param licenseKey
     * @param signature
     * @param preferences
     */
    final int reportUsage(final Context context, final String packageName, final String licenseKey, final String signature, final SharedPreferences preferences) {

        // Posts the app id, device id and key. On HTTP 200 it caches the body under AUTHINFO and
        // returns the reply's error field via parseAuthInfo. Any other status is returned
        // unchanged. An unknown host or any other exception gives INTERNET_ERROR.
        HttpURLConnection urlConnection = null;
        try {
            // E.g. package a.b, device 123 and key K give app_id:a.b, device_id:123 and app_key:K
            // on separate lines.
            String postData = "app_id:" + packageName + "\ndevice_id:" + getDeviceIdFromPrefs(context, preferences) + "\napp_key:" + licenseKey;
            String urlStr = "https://usage-sandbox.example/bcr/BCRSDK_Update_Usage_2?app_key=" + licenseKey + "&app_id=" + packageName;
            URL url = new URL(urlStr);
            Log.d("Test---HTTP--urlStr", "" + urlStr);
            Log.d("Test---HTTP--postData",postData);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.getOutputStream().write(postData.getBytes());
            int code = urlConnection.getResponseCode();
            Log.d("Test---HTTP--CODE", "" + code);
            if (code == HttpURLConnection.HTTP_OK) {

                InputStream is = urlConnection.getInputStream();
                String s = readStream(is);
                Log.d("Test---HTTP--saveAuthInfo",""+s);
                // Cached before parsing, so even a reply that will not parse replaces the previous
                // AUTHINFO.
                preferences.edit().putString("AUTHINFO", s).commit();
                int result = parseAuthInfo(s, signature, context, packageName, licenseKey, true);
                return result;
            }
            return code;
        } catch (UnknownHostException e) {
            return INTERNET_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return INTERNET_ERROR;
    }

    /**
     * Null, or more than ten '0' characters anywhere in the id, counts as fake; ten zeros pass and
     * eleven fail.
     */
    private static boolean isFakeDeviceId(String id)
    {
        if(id == null)
            return true;
        int numB = 0;
        char buf[];
        buf = id.toCharArray();
        for(char c : buf)
        {
            if(c == '0')
                numB++;
        }
        return numB > 10;
    }


    /**
     * 检查版本更新
     */
    final String checkForUpdates() {

        String urlStr;
        try {
            // vendorName is static, and a successful init may have replaced it with the vendor id
            // taken from the key.
            String CHARGE = vendorName;
            String PL = "Android" + Build.VERSION.RELEASE;
            String VE = CHARGE;
            String M = Build.MODEL;
            Locale locale = Locale.getDefault();
            String LANG = locale.toString().toLowerCase();
            // Keeps at most five characters; e.g. en_US_POSIX becomes en_us.
            LANG = LANG.subSequence(0, LANG.length() > 5 ? 5 : LANG.length()).toString();

            urlStr = "https://updates.example/app/query_updates2?ID=" + urlEncode(deviceId) + "&PL=" + urlEncode(PL)
                    + "&PV=" + VERSION + "&P=IDCardSDK&VE="
                    + VE + "&M=" + urlEncode(M) + "&L=" + locale.getCountry() + "&LANG=" + LANG;

            URL url = new URL(urlStr);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(3000);
            httpUrlConnection.setReadTimeout(3000);
            int code = httpUrlConnection.getResponseCode();
            httpUrlConnection.disconnect();
            Log.d("report info: ", urlStr);
            Log.d("report code", code + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static String urlEncode(String str) {
        try {
            return java.net.URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    // external interface

    public int[] detectBorder(byte[] yuv, int width, int height, int format,
                              int max_image_side_length, int min_card_side_length, int mode) {
        // Returns the eight-int array filled by DetectCard when it reports a positive value, and
        // null otherwise; before authorization the native call is never made.
        int[] rect = null;
        if (authorized) {
            rect = new int[8];
            if (IDCardScan.DetectCard(yuv, width, height, format, max_image_side_length, min_card_side_length, mode, rect) > 0) {
                return rect;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * init to check auth
     *
     * @param context
     * @param key
     * @return
     */
    public int initIDCardScan(Context context, String key) {

        // The key is stored before the null check, so a null key clears the field and returns
        // before the other fields are set.
        licenseKey = key;
        if(licenseKey == null)
            return ERROR_APP_KEY;
        Context mContext = context;
        preferences = context.getSharedPreferences("IDCardScanSDK", Context.MODE_PRIVATE);
        packageName = context.getPackageName();
        packageSignature = getSignatureHash(context, packageName);
        Log.d("SDK", " pkg " + packageName + " " + packageSignature);
        deviceId = getDeviceId(context);

        int initCode = -1;
        int errorCode = ERROR_APP_KEY;
        // The key passes the shape test only if its last '-' is at index 0 and it has at least 26
        // characters, or if that '-' is at index 26 or later. E.g. a 30-character key with its
        // last '-' at index 10 returns ERROR_APP_KEY without calling the native engine.
        int k = licenseKey.lastIndexOf("-");
        Log.d("Test--linenum",k+"");

        if ((k == 0 && licenseKey.length() >= 26) || k >= 26) {
            // Native -1, -2 and -3 map to ERROR_APP_KEY, ERROR_APP and ERROR_EXPIRED; any other
            // value passes through, and 0 means AUTH_SUCCESS.
            initCode = IDCardScan.InitEngine(context, licenseKey);
            if (initCode != -1) {
                if(initCode==-2){
                    errorCode = ERROR_APP;
                }else if(initCode == -3){
                    errorCode = ERROR_EXPIRED;
                }else{
                    errorCode = initCode;  //前台校验返回码
                }
            }else {
                errorCode = ERROR_APP_KEY;
            }
            Log.d("Test--Auth-code",errorCode+"");

        }

        int result = errorCode;
        if (result == AUTH_SUCCESS) {
            reportType = CommonUtil.getReportType(this.licenseKey);
            Log.d("Test---type_of_report",reportType+"");
            // A null vendor id keeps the previous static vendorName.
            String venderId = CommonUtil.getVenodrId(this.licenseKey);
            if (venderId != null)
                vendorName = venderId;

            switch (reportType) {
                case 2:
                    // The first successful init stores the current time in ms; -1 marks it as
                    // missing.
                    long installDate = preferences.getLong("PELROFEN-SDK-INSTALL-TIME", -1);
                    if (installDate == -1) {
                        installDate = System.currentTimeMillis();
                        preferences.edit().putLong("PELROFEN-SDK-INSTALL-TIME", installDate).commit();
                    }
                    // Once installDate plus this fixed period has passed, every successful init
                    // starts an update check.
                    long checkPeriod = (1471228928L);
                    long deadline = installDate + checkPeriod;
                    if (System.currentTimeMillis() > deadline) {
                        startUpdateCheck();
                    }
                    break;
                case 1:
                    startUpdateCheck();
                    break;
                case 0:
                default:
            }
            // A cached reply is re-checked, and that check may replace result. Without one, a
            // background report starts and init reports success.
            if (reportType != 0) { // check auth with back ground server
                String packageSignature = this.packageSignature;
                String savedAuthInfo = preferences.getString("AUTHINFO", null);
                if (!TextUtils.isEmpty(savedAuthInfo)) {  // old auth info
                    Log.d("Test--Local-content",savedAuthInfo);
                    result = parseAuthInfo(savedAuthInfo, packageSignature, mContext, packageName, licenseKey, false);
                } else {
                    Log.d("Test-Local-No-content","");
                    startUsageReport(mContext, packageName, licenseKey, packageSignature, preferences);
                    result = AUTH_SUCCESS;
                }
            }

            // Set whenever the engine accepted the key, even if parseAuthInfo put a nonzero code
            // into result.
            authorized = true;
        }

        Log.d("Test--Auth-Finish---code",result+"");
        return result;
    }

    /**
     * 释放内存
     */
    public void release() {
        // ReleaseMemory runs only if authorized was set; the flag is not cleared here.
        if (authorized) IDCardScan.ReleaseMemory();
    }

}

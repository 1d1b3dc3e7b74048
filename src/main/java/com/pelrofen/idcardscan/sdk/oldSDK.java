/*
 * An older licensing path for the same native detector that splits on key length. Keys of 26 or
 * more characters go straight to the native engine. Shorter keys are checked against a server
 * reply cached under AUTHINFO: its secret must match the app's signing-certificate MD5 and its
 * deadline must not have passed. A failed or missing check makes a blocking usage report, while a
 * passing one refreshes the cache on a background UsageReportTask. On success, the engine is
 * initialized with the server's secret.
 */
package com.pelrofen.idcardscan.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.nativelib.IDCardScan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;

import org.json.JSONObject;

public abstract class oldSDK {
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

    private boolean authorized = false;
    /**
     * Last secret parsed by checkAuthInfo and passed to the engine by initIDCardScan; each parsed
     * reply overwrites it, including those parsed on the background report thread.
     */
    private String secret = "";

    /**
     * Maps native -1, -2 and -3 to ERROR_APP_KEY, ERROR_APP and ERROR_EXPIRED; other values, with
     * 0 meaning success, are returned as they are.
     */
    private final static int initEngineCode(Context context, String sn) {
        int result = IDCardScan.InitEngine(context, sn);
        if(result==-1){
        	return ERROR_APP_KEY;
        }else if(result==-2){
            return ERROR_APP;
        }else if(result==-3){
            return ERROR_EXPIRED;
        }else{
        	return result;
        }
    }

    /**
     * 联网上报使用量
     *
     * @param context
     * @param packageName
     * @param licenseKey
     * @param packageSignature
     * @param preferences
     */
    final int reportUsage(Context context, String packageName, String licenseKey,
                    String packageSignature, SharedPreferences preferences) {
        // A blocking POST on the caller's thread. On HTTP 200 it caches the body under AUTHINFO
        // and validates it; any other status gives SERVER_ERROR, and an unknown host or any other
        // exception gives INTERNET_ERROR.
        HttpURLConnection urlConnection = null;
        try {
            String postData = "app_id:" + packageName + "\ndevice_id:"
                    + getDeviceId(context, preferences) + "\napp_key:" + licenseKey;
            String urlStr = "https://usage.example/bcr/BCRSDK_Update_Usage_2?app_key="
                    + licenseKey + "&app_id=" + packageName;
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.getOutputStream().write(postData.getBytes());
            int resCode = urlConnection.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                String s = readStream(is);
                // Stored before validation, so a rejected reply still becomes what the next init
                // checks.
                preferences.edit().putString("AUTHINFO", s).commit();
                return checkAuthInfo(s, packageSignature);
            } else {

                return SERVER_ERROR;
            }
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
     * Checks, in order, a nonzero error (returned as it is), the secret against the signature,
     * then a deadLine in seconds (ERROR_EXPIRED if past). Invalid JSON gives ERROR_INNER.
     */
    private int checkAuthInfo(String authInfo, String packageSignature) {
        try {
            JSONObject jObj = new JSONObject(authInfo);
            int error = jObj.optInt("error");
            String secret = jObj.optString("secret");
            long deadLine = jObj.optLong("deadLine");
            this.secret = secret;
            long currentTime = System.currentTimeMillis() / 1000;

            if (error != AUTH_SUCCESS) return error;
            if (!TextUtils.isEmpty(secret)) {
                // E.g. the secret ab:cd becomes ABCD, the form md5Hex produces; a null signature
                // never equals a non-empty secret.
                if (!TextUtils.equals(packageSignature, secret.replace(":", "").toUpperCase())) {
                    return ERROR_SIGNATURE; // signature check error
                }
            }
            // A missing deadLine reads as 0, so it always counts as expired.
            if (currentTime > deadLine) {
                return ERROR_EXPIRED;
            } else {
                return AUTH_SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ERROR_INNER;
    }

    /**
     * Same DEVICEID cache and fallback chain as newSDK: telephony id, ro.serialno, ANDROID_ID,
     * then current time in ms.
     */
    private String getDeviceId(Context context, SharedPreferences prefs) {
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
        if (TextUtils.isEmpty(deviceId) || isFakeDeviceId(deviceId)) {
            try {
                Class<?> classType = Class
                        .forName("android.os.SystemProperties");
                Method getMethod = classType.getMethod("get",
                        new Class<?>[]{String.class});
                deviceId = (String) getMethod.invoke(classType,
                        new Object[]{"ro.serialno"});

            } catch (Exception e) {
            }
        }
        if(TextUtils.isEmpty(deviceId)){
            deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        }
        if(TextUtils.isEmpty(deviceId)) deviceId = System.currentTimeMillis() + "";
        prefs.edit().putString("DEVICEID", deviceId).commit();
        return deviceId;
    }

    /**
     * Null, or more than ten '0' characters, counts as fake.
     */
    private static boolean isFakeDeviceId(String id) {
        if (id == null) return true;
        int numB = 0;
        char buf[];
        buf = id.toCharArray();
        for (char c : buf) {
            if (c == '0') numB++;
        }
        return numB > 10;
    }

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

    /**
     * Uppercase hex of the MD5 digest, with each byte masked so negative values index correctly.
     */
    private String md5Hex(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            bytes = md.digest();
            char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                hexString.append(hexDigits[(bytes[i] >> 4) & 0x0f]
                        + "" + hexDigits[bytes[i] & 0x0f]);
            }
            return hexString.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This hash is what checkAuthInfo compares against the server secret.
     */
    private String getSignatureHash(Context context, String packageName) {
        try {
            PackageInfo pinfo = context
                    .getPackageManager()
                    .getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);
            Signature[] sigs = pinfo.signatures;
            if (sigs.length == 0) return null;
            return md5Hex(sigs[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // external interface

    public int[] detectBorder(byte[] yuv, int width, int height, int format,
                              int max_image_side_length, int min_card_side_length, int mode) {
        // Returns null before authorization or when DetectCard returns zero or less.
        int[] rect = null;
        if (authorized) {
            rect = new int[8];
            if(IDCardScan.DetectCard(yuv, width, height, format, max_image_side_length,
                    min_card_side_length, mode, rect)>0){
            	return rect;
            }else{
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
		/*
		 * 参数不存在
		 */
		if(key==null) return ERROR_APP_KEY;

        // E.g. a 20-character key takes the cached-reply path, while a 32-character key goes
        // straight to initEngineCode.
        if (key.length() < 26) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "IDCardScanSDK", Context.MODE_PRIVATE);
            String packageName = context.getPackageName();
            String packageSignature = getSignatureHash(context, packageName);
            Log.d("SDK", " pkg " + packageName + " " + packageSignature);
            String sigInfo = preferences.getString("AUTHINFO", null);
            int ret;
            // A missing cached reply is treated as expired, which forces the blocking report
            // below.
            if (!TextUtils.isEmpty(sigInfo)) {
                ret = checkAuthInfo(sigInfo, packageSignature);
            } else {
                ret = ERROR_EXPIRED;
            }
            if (ret != AUTH_SUCCESS) {
                ret = reportUsage(context, packageName, key, packageSignature, preferences);
            } else {
                // The cached reply passed, so init succeeds at once and the refresh's result is
                // ignored.
                new Thread(new UsageReportTask(this, context, packageName, key,
                        packageSignature, preferences)).start();
            }
            if (ret == AUTH_SUCCESS) {
                authorized = true;
                // The engine's return code is ignored, so success here rests on the server check
                // alone.
                initEngineCode(context, secret);
            }
            return ret;
        } else {
            int code = initEngineCode(context, key);
            // Only a 0 from the engine enables detection; the mapped code is returned either way.
            if(code==AUTH_SUCCESS) authorized = true;
            return code;
        }
    }

    /**
     * 释放内存
     */
    public void release(){
        if(authorized) IDCardScan.ReleaseMemory();
    }

}

/*
 * Lazily opens five private SharedPreferences files and caches them in static fields, with one
 * getter per file name.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static SharedPreferences bdPushPrefs;
    private static SharedPreferences appInfoPrefs;
    private static SharedPreferences aesKeyPrefs;
    private static SharedPreferences secretKeyPrefs;
    private static SharedPreferences uploadIdPrefs;

    public static SharedPreferences getBdPushPrefs(Context context) {
        // The first call opens the file with its context; later calls return the cached object and
        // ignore the context they pass.
        if(bdPushPrefs == null)
            bdPushPrefs = context.getSharedPreferences("SP_BDPUSH", Context.MODE_PRIVATE);
        return bdPushPrefs;
    }

    public static SharedPreferences getSecretKeyPrefs(Context context) {
        if(secretKeyPrefs == null)
            secretKeyPrefs = context.getSharedPreferences("SP_SECRETEKEY", Context.MODE_PRIVATE);
        return secretKeyPrefs;
    }

    public static SharedPreferences getAppInfoPrefs(Context context) {
        if(appInfoPrefs == null)
            appInfoPrefs = context.getSharedPreferences("SP_APPINFO", Context.MODE_PRIVATE);
        return appInfoPrefs;
    }

    public static SharedPreferences getAesKeyPrefs(Context context) {
        if(aesKeyPrefs == null)
            aesKeyPrefs = context.getSharedPreferences("SP_AESKEY", Context.MODE_PRIVATE);
        return aesKeyPrefs;
    }

    public static SharedPreferences getUploadIdPrefs(Context context) {
        if(uploadIdPrefs == null)
            uploadIdPrefs = context.getSharedPreferences("uploadid", Context.MODE_PRIVATE);
        return uploadIdPrefs;
    }
}

package com.telvavo.adouble.aidr.ui;

import android.content.SharedPreferences;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.utils.PrefsUtils;

/**
 * The login settings kept across starts: whether a gesture password is set, whether fingerprint
 * login is on, and whether the user is logged in. Each setting is one stored flag, whichever name
 * sets or reads it.
 */
public class AppSettings {
    static final String GESTURE = "gestureEnabled";
    static final String FINGERPRINT = "fingerprintEnabled";
    static final String LOGGED_IN = "loggedIn";

    static SharedPreferences prefs() {
        return PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext());
    }

    static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static boolean isGestureLockEnabled() {
        return prefs().getBoolean(GESTURE, false);
    }

    public static boolean hasGesturePassword() {
        return isGestureLockEnabled();
    }

    public static void setGestureEnabled(boolean enabled) {
        put(GESTURE, enabled);
    }

    public static void setGesturePassword(boolean set) {
        put(GESTURE, set);
    }

    public static boolean isFingerprintEnabled() {
        return prefs().getBoolean(FINGERPRINT, false);
    }

    public static void setFingerprintEnabled(boolean enabled) {
        put(FINGERPRINT, enabled);
    }

    public static boolean isFingerprintLoginEnabled() {
        return isFingerprintEnabled();
    }

    public static void setFingerprintLoginEnabled(boolean enabled) {
        put(FINGERPRINT, enabled);
    }

    public static void setLoggedIn(boolean loggedIn) {
        put(LOGGED_IN, loggedIn);
    }
}

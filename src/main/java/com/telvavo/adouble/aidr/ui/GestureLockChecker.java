package com.telvavo.adouble.aidr.ui;

/**
 * The quick-login choices as CheckPatternPswActivity reads them: the same stored flags as
 * AppSettings, under the names that screen uses.
 */
public class GestureLockChecker {

    public static boolean isFingerprintEnabled() {
        return AppSettings.isFingerprintEnabled();
    }

    public static boolean isGestureEnabled() {
        return AppSettings.isGestureLockEnabled();
    }

    public static void setGestureEnabled(boolean enabled) {
        AppSettings.setGestureEnabled(enabled);
    }
}

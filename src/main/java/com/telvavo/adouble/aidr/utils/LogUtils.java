/*
 * Filters Android logging through one static level: debug needs 1, info 2, warn 3, error 4 and
 * verbose 5. With logLevel at 0, every call here prints nothing.
 */
package com.telvavo.adouble.aidr.utils;

import android.util.Log;

public class LogUtils {
    // 数字越大，输出信息越多
    private static int logLevel = 0;

    public static int getLogLevel() {
        return logLevel;
    }

    public static void error(String TAG, String msg) {
        if (getLogLevel() >= 4)
            Log.e(TAG, msg);
    }

    public static void info(String TAG, String msg) {
        if (getLogLevel() >= 2)
            Log.i(TAG, msg);
    }

    public static void verbose(String TAG, String msg) {
        // Verbose is the highest level here, above error.
        if (getLogLevel() >= 5)
            Log.v(TAG, msg);
    }

    public static void warn(String TAG, String msg) {
        if (getLogLevel() >= 3)
            Log.w(TAG, msg);
    }

    public static void debug(String TAG, String msg) {
        if (getLogLevel() >= 1)
            Log.d(TAG, msg);
    }

}

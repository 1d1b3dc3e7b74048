package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

/**
 * Network state checks and a download-speed estimate.
 */
public class NetworkUtils {

    private static long lastRxBytes = 0L;
    private static long lastTimeStamp = 0L;

    /**
     * True when there is an active network that is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Bytes this app received since the previous call, in KB per second. The first call has
     * nothing to compare with and returns 0.
     */
    public static long getNetworkSpeed(Context context) {
        long rxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        if (rxBytes == TrafficStats.UNSUPPORTED) {
            rxBytes = TrafficStats.getTotalRxBytes();
        }
        long now = System.currentTimeMillis();
        long elapsed = lastTimeStamp == 0L ? 0L : now - lastTimeStamp;
        long speed = elapsed > 0 ? (rxBytes - lastRxBytes) * 1000 / elapsed / 1024 : 0L;
        lastRxBytes = rxBytes;
        lastTimeStamp = now;
        return speed;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

package com.pelrofen.idcardscan.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reports the usage to the licence server in the background (newSDK); the answer is cached by
 * reportUsage for the next initIDCardScan.
 */
final class NewSdkUsageReportTask implements Runnable {

    private newSDK sdk;
    private final Context context;
    private final String packageName;
    private final String licenseKey;
    private final String signature;
    private final SharedPreferences preferences;

    NewSdkUsageReportTask(newSDK sdk, Context context, String packageName, String licenseKey, String signature, SharedPreferences preferences) {
        this.sdk = sdk;
        this.context = context;
        this.packageName = packageName;
        this.licenseKey = licenseKey;
        this.signature = signature;
        this.preferences = preferences;
    }

    @Override
    public final void run() {

        sdk.reportUsage(context, packageName, licenseKey, signature, preferences);

    }
}

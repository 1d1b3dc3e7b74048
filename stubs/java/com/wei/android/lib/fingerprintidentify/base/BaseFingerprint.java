/*
 * Stand-in for the FingerprintIdentify library (not served by any registry here): the listener
 * type that the app's fingerprint callbacks implement.
 */
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }
}

/*
 * Stand-in for the licence manager of the liveness SDK (com.megvii.*, not served by any
 * registry). A licence check stays in force and no licence can be had here: this manager never
 * holds a licence, so a() always reports none.
 */
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {
    private final Context context;

    public LivenessLicenseManager(Context context) {
        this.context = context;
    }

    /** The cached licence: a value above 0 means licensed. Always 0 here (refused). */
    public long a() {
        return 0L;
    }
}

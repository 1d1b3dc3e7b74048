/*
 * Stand-in for the liveness SDK's licence server check (the licence server cannot be had here).
 * It always refuses: checkLicense grants no licence, so the registered manager stays unlicensed.
 */
package license.server.check;

import android.content.Context;
import android.util.Log;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class LicenseServerCheck {
    private static final String TAG = "LicenseServerCheck";

    private final Context context;
    private LivenessLicenseManager licenseManager;

    public LicenseServerCheck(Context context) {
        this.context = context;
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /** Asks for a licence for this device id; the request is refused and nothing is granted. */
    public void checkLicense(String uuid) {
        Log.i(TAG, "licence refused for " + uuid);
    }
}

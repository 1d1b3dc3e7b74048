/*
 * Drives a liveness capture from a Cordova plugin. startLicenseCheck checks the license off the
 * calling thread, and the LicenseHandler reply leads to checkCameraPermission. Once the camera is
 * allowed, startLivenessActivity opens LivenessActivity with a request code chosen by page type.
 * LicenseCheckTask2 and LicenseHandler read the package-private activity, handler and license
 * fields.
 */
package com.telvavo.adouble.aidr.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.megvii.livenesslib.LivenessActivity;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class LivenessController {
    private CordovaInterface cordova;
    private CordovaPlugin plugin;
    private int pageType;
    Activity activity;
    /**
     * Created with the object, so replies run on the Looper of the thread that constructs the
     * controller; that thread must have one.
     */
    Handler handler = new LicenseHandler(this);
    String license;

    public LivenessController(CordovaInterface cordova, CordovaPlugin plugin, String type) {
        this.cordova = cordova;
        this.activity = cordova.getActivity();
        this.plugin = plugin;
        this.license = com.megvii.livenesslib.a.a_2.a(this.activity);
        // Any other type leaves pageType at its default 0, the same as the first type.
        if ("goToIsDailimPersonActivity".equals(type)){
            this.pageType = 0;
        } else if ("goToIsToubaoPersonActivity".equals(type)) {
            this.pageType = 1;
        } else if ("goToIsBeitoubaoPersonActivity".equals(type)){
            this.pageType = 2;
        }
    }

    final void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23){
            int CAMERA = ContextCompat.checkSelfPermission(this.activity,
                    Manifest.permission.CAMERA);
            // When the permission is missing, only the request with code 10 is made; nothing in
            // this class launches the activity after the user answers.
            if (CAMERA != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.activity, new String[] {
                        Manifest.permission.CAMERA
                }, 10);
            } else {
                startLivenessActivity();
            }
        } else {
            startLivenessActivity();
        }
    }

    public void startLivenessActivity() {
        // pageType 0, 1 and 2 map to request codes 800, 801 and 802, which Cordova hands back to
        // the plugin's onActivityResult.
        switch (this.pageType) {
            case 0:
                cordova.startActivityForResult(plugin, new Intent(activity, LivenessActivity.class), 800);
                break;
            case 1:
                cordova.startActivityForResult(plugin, new Intent(activity, LivenessActivity.class), 801);
                break;
            case 2:
                cordova.startActivityForResult(plugin, new Intent(activity, LivenessActivity.class), 802);
                break;
        }
    }

    public void startLicenseCheck() {
        new Thread(new LicenseCheckTask2(this)).start();
    }

}

/*
 * Drives the liveness flow. startLicenseCheck runs LicenseCheckTask on a new thread, and its
 * result reaches ResultHandler through handler. On success, checkCameraPermission either starts
 * LivenessActivity or asks for the camera permission.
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

/**
 * 活体检测管理器类
 * 负责授权检查、相机权限检查和活体检测页面启动
 */
public class LivenessManager {
    // 当前操作的Activity
    Activity activity;
    // 授权码，用于验证SDK授权
    String licenseCode;
    // 处理授权检查结果的Handler
    Handler handler = new ResultHandler(this);

    /**
     * 构造方法
     * @param activity 当前操作的Activity
     */
    public LivenessManager(Activity activity) {
        // The handler field is built through the no-argument Handler constructor, which binds it
        // to the constructing thread's Looper, so this object must be created on a thread that has
        // one, such as the main thread.
        this.activity = activity;
        // Computed once here and read later by LicenseCheckTask on its background thread.
        this.licenseCode = com.megvii.livenesslib.a.a_2.a(this.activity);
    }

    /**
     * 检查相机权限
     * 根据Android版本和权限状态决定是否请求权限
     */
    final void checkCameraPermission() {
        // Android 6.0及以上需要动态请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查相机权限是否已授予
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.
                    CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 权限未授予，请求相机权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},10);
            } else{
                // 权限已授予，启动活体检测页面
                startLivenessActivity();
            }
        } else{
            // Android 6.0以下系统直接启动活体检测页面
            startLivenessActivity();
        }
    }

    /**
     * 启动活体检测页面
     * 通过Intent启动LivenessActivity，并设置请求码为100
     */
    public void startLivenessActivity() {
        // The result returns to the activity's onActivityResult with request code 100. The
        // permission request in checkCameraPermission reports to the activity with code 10.
        activity.startActivityForResult(new Intent(activity, LivenessActivity.class), 100);
    }

    /**
     * 开始授权检查
     * 在子线程中执行授权检查，避免阻塞主线程
     */
    public void startLicenseCheck() {
        // 创建并启动授权检查线程
        new Thread(new LicenseCheckTask(this)).start();
    }


}

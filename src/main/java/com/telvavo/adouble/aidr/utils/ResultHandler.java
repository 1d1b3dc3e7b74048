/*
 * Main-thread side of the license check: LicenseCheckTask posts what 1 on success and 2 on
 * failure, and this handler goes on to the camera permission step or shows a failure toast.
 */
package com.telvavo.adouble.aidr.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 结果处理器
 * 用于处理授权检查的结果，并根据结果执行相应的操作
 * 继承自Handler，在主线程中处理后台授权检查的结果
 */
class ResultHandler extends Handler {
    // 持有LivenessManager的引用
    final LivenessManager manager;

    /**
     * 构造方法
     * @param livenessManager 活体检测管理器实例
     */
    ResultHandler(LivenessManager livenessManager) {
        this.manager = livenessManager;
    }

    /**
     * 消息处理方法
     * 根据授权检查结果执行相应的操作
     * @param msg 消息对象
     */
    @Override
    public void handleMessage(Message msg) {

        // Only what decides the action; the message's data and arguments are not read.
        switch (msg.what) {
            case 1:
                // 授权成功，检查相机权限
                manager.checkCameraPermission();
                break;
            case 2:
                // 授权失败，显示错误消息
                Toast.makeText(manager.activity, "授权失败，请点击重新授权", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}

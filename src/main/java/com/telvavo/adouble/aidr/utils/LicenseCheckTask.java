/*
 * Background job, started by LivenessManager.startLicenseCheck, that runs the server license check
 * for the manager's activity and licenseCode. It reports the outcome to the manager's
 * ResultHandler as message 1 or 2.
 */
package com.telvavo.adouble.aidr.utils;

import com.megvii.livenessdetection.LivenessLicenseManager;

import license.server.check.LicenseServerCheck;

/**
 * 授权检查任务
 * 在后台线程中执行，避免阻塞主线程
 */
class LicenseCheckTask implements Runnable {
    // 持有LivenessManager的引用
    final LivenessManager manager;

    /**
     * 构造方法
     * @param livenessManager 活体检测管理器实例
     */
    LicenseCheckTask(LivenessManager livenessManager) {
        this.manager = livenessManager;
    }

    /**
     * 任务执行方法
     * 在子线程中执行授权检查，不阻塞主线程
     */
    @Override
    public void run() {
        // 创建服务器授权检查对象
        LicenseServerCheck serverCheck = new LicenseServerCheck(this.manager.activity);
        // 创建活体检测SDK授权管理器
        LivenessLicenseManager licenseManager = new LivenessLicenseManager(this.manager.activity);

        // 设置授权管理器到服务器检查对象中
        serverCheck.registerLicenseManager(licenseManager);

        // 使用授权码进行服务器端授权检查
        serverCheck.checkLicense(this.manager.licenseCode);

        // 检查授权结果
        long validDays = licenseManager.a();
        // A positive value from the license manager posts 1, and zero or below posts 2; these
        // codes must match the cases in ResultHandler.handleMessage.
        if (validDays > 0) {
            // 授权有效，发送成功消息到主线程
            this.manager.handler.sendEmptyMessage(1);
        } else {
            // 授权无效，发送失败消息到主线程
            this.manager.handler.sendEmptyMessage(2);
        }
    }
}

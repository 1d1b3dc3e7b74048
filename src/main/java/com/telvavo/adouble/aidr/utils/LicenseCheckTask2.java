/*
 * Runs on the worker thread started by LivenessController.startLicenseCheck and checks the
 * controller's license string with LicenseServerCheck. It replies through the controller's handler
 * with message 1 when licenseManager.a() is positive, and message 2 otherwise.
 */
package com.telvavo.adouble.aidr.utils;

import com.megvii.livenessdetection.LivenessLicenseManager;

import license.server.check.LicenseServerCheck;

class LicenseCheckTask2 implements Runnable {
	final LivenessController owner;

	LicenseCheckTask2(LivenessController controller) {
		this.owner = controller;
	}

	@Override
	public void run() {
		LicenseServerCheck serverCheck = new LicenseServerCheck(this.owner.activity);
		LivenessLicenseManager licenseManager = new LivenessLicenseManager(this.owner.activity);
		serverCheck.registerLicenseManager(licenseManager);
		serverCheck.checkLicense(this.owner.license);
		if (licenseManager.a() > 0L) {
			this.owner.handler.sendEmptyMessage(1);
			return;
		}
		this.owner.handler.sendEmptyMessage(2);
	}
}

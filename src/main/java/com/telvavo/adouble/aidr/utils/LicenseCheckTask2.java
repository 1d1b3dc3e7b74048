package com.telvavo.adouble.aidr.utils;

import com.megvii.livenessdetection.LivenessLicenseManager;

import com.telvavo.adouble.aidr.callback.MessageCallback;

class LicenseCheckTask2 implements Runnable {
	final LivenessController owner;

	LicenseCheckTask2(LivenessController controller) {
		this.owner = controller;
	}

	@Override
	public void run() {
		MessageCallback licenseCallback = new MessageCallback(this.owner.activity);
		LivenessLicenseManager licenseManager = new LivenessLicenseManager(this.owner.activity);
		licenseCallback.setLicenseManager(licenseManager);
		licenseCallback.setLicense(this.owner.license);
		if (licenseManager.a() > 0L) {
			this.owner.handler.sendEmptyMessage(1);
			return;
		}
		this.owner.handler.sendEmptyMessage(2);
	}
}

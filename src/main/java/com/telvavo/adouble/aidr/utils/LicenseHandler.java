/*
 * Turns the license reply into UI action on the handler's thread: message 1 continues to the
 * camera permission check, and message 2 shows a short failure toast.
 */
package com.telvavo.adouble.aidr.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LicenseHandler extends Handler {
	final LivenessController owner;

	LicenseHandler(LivenessController controller) {
		this.owner = controller;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				this.owner.checkCameraPermission();
				return;
			case 2:
				Toast.makeText(this.owner.activity, "授权失败，请点击重新授权", 0)
						.show();
			default:
				return;
		}
	}
}

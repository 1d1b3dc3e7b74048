/*
 * Runs after an autofocus pass, whether or not it succeeded, and sets the camera's focus mode to
 * the view's focusMode value.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.hardware.Camera;

class FocusModeCallback implements Camera.AutoFocusCallback {
	final FocusSurfaceView focusView;

	FocusModeCallback(FocusSurfaceView focusView) {
		this.focusView = focusView;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Parameters take effect only through setParameters, so they are read, changed and written
		// back.
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFocusMode(focusView.focusMode);
		camera.setParameters(parameters);
	}
}

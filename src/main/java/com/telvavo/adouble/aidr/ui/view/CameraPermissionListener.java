/*
 * Requests the camera permission with DetectDialog's shared request code, but only when the
 * trimmed camera label is exactly "摄像头结果". Any other label text makes the click do nothing.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.Manifest;
import android.view.View;

class CameraPermissionListener implements View.OnClickListener {
    final DetectDialog host;

    CameraPermissionListener(DetectDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.cameraText.getText().toString().trim().equals("摄像头结果")) {
            host.requestPermissions(new String[]{Manifest.permission.CAMERA}, DetectDialog.requestCode);
        }
    }
}

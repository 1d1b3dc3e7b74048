package com.telvavo.adouble.aidr.ui;

import android.hardware.Camera;

// 自动对焦监听
class AutoFocusListener implements Camera.AutoFocusCallback {
    final SaveVideoClickListener owner;

    AutoFocusListener(SaveVideoClickListener saveVideoClickListener) {
        this.owner = saveVideoClickListener;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            owner.activity.camera.cancelAutoFocus();
        }
    }
}

/*
 * Autofocus callback used after a video save: once focus succeeds it cancels autofocus on the
 * RecordVideoActivity's camera, and a failed focus leaves the camera untouched.
 */
package com.telvavo.adouble.aidr.ui;

import android.hardware.Camera;

class FocusCancelCallback implements Camera.AutoFocusCallback {
    final RecordVideoSaveClickListener parent;

    FocusCancelCallback(RecordVideoSaveClickListener parent) {
        this.parent = parent;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            this.parent.activity.camera.cancelAutoFocus();
        }

    }
}

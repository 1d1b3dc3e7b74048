/*
 * Camera auto-focus callback that, once focus succeeds, cancels the auto-focus on the camera held
 * by the activity reached through its owner listener.
 */
package com.telvavo.adouble.aidr.ui;

import android.hardware.Camera;

// 自动对焦监听
class AutoFocusListener implements Camera.AutoFocusCallback {
    final ChildSaveClickListener owner;

    AutoFocusListener(ChildSaveClickListener childSaveClickListener) {
        this.owner = childSaveClickListener;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // A failed focus leaves the camera as it is.
        if (success) {
            owner.activity.camera.cancelAutoFocus();
        }
    }
}

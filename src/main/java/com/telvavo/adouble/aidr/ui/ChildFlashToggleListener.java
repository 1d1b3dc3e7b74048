/*
 * Toggles the torch on the activity's camera on each click, keeping torchState in step.
 */
package com.telvavo.adouble.aidr.ui;

import android.hardware.Camera;
import android.view.View;

// 闪光灯点击监听
class ChildFlashToggleListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    ChildFlashToggleListener(RecordVideoChildActivity recordVideoChildActivity) {
        this.activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.camera != null) {
            Camera.Parameters parameters = activity.camera.getParameters();
            // torchState 0 turns the torch on and sets it to 1, and 1 turns the flash off and sets
            // it to 0. Any other value, or a null camera, changes nothing.
            if (activity.torchState == 0) {
                parameters.setFlashMode("torch");
                activity.camera.setParameters(parameters);
                activity.torchState = 1;
            } else if (activity.torchState == 1) {
                parameters.setFlashMode("off");
                activity.camera.setParameters(parameters);
                activity.torchState = 0;
            }
        }
    }
}

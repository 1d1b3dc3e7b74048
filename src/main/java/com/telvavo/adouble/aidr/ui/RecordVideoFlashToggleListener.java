/*
 * Toggles the record screen's torch from a button, keeping the activity's torchState in step with
 * the flash mode set on the open camera.
 */
package com.telvavo.adouble.aidr.ui;

import android.hardware.Camera;
import android.view.View;

class RecordVideoFlashToggleListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    RecordVideoFlashToggleListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    /**
     * torchState: 0 off, 1 on, flipped per click. Other values and a null camera
     * change nothing.
     */
    public void onClick(View view) {
        if (this.activity.camera != null) {
            // The current parameters are read, changed and written back, so the camera's other
            // settings are kept.
            Camera.Parameters parameters = this.activity.camera.getParameters();
            if (this.activity.torchState == 0) {
                parameters.setFlashMode("torch");
                this.activity.camera.setParameters(parameters);
                // torchState changes only after setParameters returns, so if that call throws, the
                // state still matches the camera.
                this.activity.torchState = 1;
            } else if (this.activity.torchState == 1) {
                parameters.setFlashMode("off");
                this.activity.camera.setParameters(parameters);
                this.activity.torchState = 0;
            }
        }

    }
}

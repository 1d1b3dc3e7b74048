/*
 * Switches RecordVideoActivity between front and back cameras on click. It flips useFrontCamera,
 * then scans the device cameras for the first one whose facing matches nextFacing. It releases the
 * current camera, opens that one, reconfigures it on the same preview holder and restarts the
 * preview. nextFacing is then set to the opposite facing for the next click, and the flash button
 * is shown only for the back camera.
 */
package com.telvavo.adouble.aidr.ui;

import android.hardware.Camera;
import android.view.View;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

class RecordVideoCameraSwitchListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    RecordVideoCameraSwitchListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        LogUtils.info("RecordVideoActivity", "onClick1: " + this.activity.useFrontCamera);
        if (this.activity.useFrontCamera) {
            this.activity.useFrontCamera = false;
            LogUtils.info("RecordVideoActivity", "onClick2: " + this.activity.useFrontCamera);
        } else {
            this.activity.useFrontCamera = true;
            LogUtils.info("RecordVideoActivity", "onClick3: " + this.activity.useFrontCamera);
        }

        LogUtils.info("RecordVideoActivity", "onClick4: " + this.activity.useFrontCamera);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The camera count bounds the loop.
        this.activity.cameraCount = Camera.getNumberOfCameras();

        // open the first camera facing the other way and restart the preview
        for (int i = 0; i < this.activity.cameraCount; ++i) {
            Camera.getCameraInfo(i, info);
            // nextFacing picks direction: 1 looks for facing 1 (front), otherwise facing 0
            // (back). useFrontCamera is only toggled and logged.
            if (this.activity.nextFacing == 1) {
                if (info.facing == 1) {
                    // The flash button is hidden on front and shown on back.
                    this.activity.flashButton.setVisibility(View.INVISIBLE);
                    // The current camera is stopped and released before the new one is opened, so
                    // only one Camera instance is held at a time.
                    this.activity.camera.stopPreview();
                    this.activity.camera.release();
                    this.activity.camera = null;
                    this.activity.camera = Camera.open(i);

                    try {
                        // configureCamera runs on the newly opened camera before the preview
                        // display is attached. An IOException from setPreviewDisplay is printed,
                        // and the preview is still started.
                        this.activity.configureCamera();
                        this.activity.camera.setPreviewDisplay(this.activity.previewHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    this.activity.camera.startPreview();
                    this.activity.camera.setDisplayOrientation(0);
                    // After switching to the front camera, the next click looks for a back camera,
                    // and break stops at the first match. If no camera of the wanted facing
                    // exists, the loop ends with nothing changed and the old camera keeps running.
                    this.activity.nextFacing = 0;
                    break;
                }
            } else if (info.facing == 0) {
                this.activity.flashButton.setVisibility(View.VISIBLE);
                this.activity.camera.stopPreview();
                this.activity.camera.release();
                this.activity.camera = null;
                this.activity.camera = Camera.open(i);

                try {
                    this.activity.configureCamera();
                    this.activity.camera.setPreviewDisplay(this.activity.previewHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                this.activity.camera.setDisplayOrientation(0);
                this.activity.camera.startPreview();
                // Here the orientation was set before startPreview, the reverse of the front
                // branch, and both use 0 degrees; the next click looks for facing 1 again.
                this.activity.nextFacing = 1;
                break;
            }
        }

    }
}

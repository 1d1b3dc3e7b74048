/*
 * Switches the recording preview between the front and back camera on the activity. Which camera
 * to open is chosen by nextFacing, 1 for front and anything else for back, while useFrontCamera is
 * only flipped. The held camera is stopped and released before the new one is opened. The new
 * camera is then configured, bound to surfaceHolder and restarted, and nextFacing is set to the
 * other side for the next click.
 */
package com.telvavo.adouble.aidr.ui;

import android.hardware.Camera;
import android.view.View;

import java.io.IOException;

// 摄像头切换点击事件
class ChildCameraSwitchListener implements View.OnClickListener {
    final RecordVideoChildActivity activity;

    ChildCameraSwitchListener(RecordVideoChildActivity recordVideoChildActivity) {
        this.activity = recordVideoChildActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.useFrontCamera) {
            activity.useFrontCamera = false;
        } else {
            activity.useFrontCamera = true;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        activity.cameraCount = Camera.getNumberOfCameras();
        // Scans camera ids for the first one whose facing matches. If none does, the loop ends
        // with the old camera still open and nextFacing unchanged.
        for (int i = 0; i < activity.cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if(activity.nextFacing==1){
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The flash button is hidden for the front camera and shown again for the back
                    // one.
                    activity.flashButton.setVisibility(View.INVISIBLE);
                    activity.camera.stopPreview();
                    activity.camera.release();
                    activity.camera = null;
                    activity.camera = Camera.open(i);

                    // If setPreviewDisplay fails, the error is only printed and the preview is
                    // still started.
                    try {
                        activity.configureCamera();
                        activity.camera.setPreviewDisplay(activity.surfaceHolder);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    activity.camera.startPreview();
                    activity.camera.setDisplayOrientation(0);
                    activity.nextFacing = 0;
                    break;
                }
            }else{
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    activity.flashButton.setVisibility(View.VISIBLE);
                    activity.camera.stopPreview();
                    activity.camera.release();
                    activity.camera = null;
                    activity.camera = Camera.open(i);

                    try {
                        activity.configureCamera();
                        activity.camera.setPreviewDisplay(activity.surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    activity.camera.setDisplayOrientation(0);
                    activity.camera.startPreview();
                    activity.nextFacing = 1;
                    break;
                }
            }
        }

    }
}

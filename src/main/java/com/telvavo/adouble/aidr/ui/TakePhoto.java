/*
 * Runs a custom camera screen. A CameraSurfaceView shows the preview and calls onPictureTaken
 * here, while the shutter, retake, save, close and flash buttons each get a listener object that
 * holds this activity. After a shot the shooting controls give way to the review controls, and the
 * picture bytes are kept in pictureData. toggleFlash switches a given camera between torch and
 * off.
 */
package com.telvavo.adouble.aidr.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.common.CameraSurfaceView;
import com.telvavo.adouble.aidr.model.Media;

import java.util.ArrayList;
import java.util.List;

public class TakePhoto extends Activity implements CameraSurfaceView.PictureTakenCallback{


    CameraSurfaceView cameraView;
    boolean flashOn= false;
    Camera camera;
    byte[] thumbnailData;
    byte[] pictureData;
    String taskId;
    String attachId;
    String fileSize;

    ImageView closeButton;

    RelativeLayout reviewLayout;
    RelativeLayout shootingLayout;

    private ImageView usePhotoButton;
    private ImageView shutterButton;
    private ImageView retakeButton;
    ImageView flashButton;


    ArrayList<Media> mediaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);


        Intent intent = getIntent();
        // Either extra may be absent, which leaves its field null.
        attachId = intent.getStringExtra("attachId");
        taskId = intent.getStringExtra("taskId");
        // Go by the ids: closeButton is R.id.previewImage, flashButton is R.id.confirm,
        // usePhotoButton is R.id.capture and shutterButton is R.id.flash.
        closeButton = (ImageView) this.findViewById(R.id.previewImage);

        retakeButton = (ImageView) this.findViewById(R.id.retakePhoto);
        flashButton = (ImageView) this.findViewById(R.id.confirm);

        usePhotoButton = (ImageView) this.findViewById(R.id.capture);
        shutterButton = (ImageView) this.findViewById(R.id.flash);
        reviewLayout = (RelativeLayout) this.findViewById(R.id.captureLayout);
        shootingLayout = (RelativeLayout) this.findViewById(R.id.confirmLayout);
        // 获取 CameraView
        cameraView = (CameraSurfaceView) this.findViewById(R.id.surfaceView);
        // Registers this activity so onPictureTaken receives each captured picture.
        cameraView.setPictureCallBack(this);

        usePhotoButton.setOnClickListener(new TakePhotoSaveClickListener(this));
        cameraView.setCameraBack(new TakePhotoCameraCallback(this));
        retakeButton.setOnClickListener(new TakePhotoRetakeClickListener(this));
        shutterButton.setOnClickListener(new TakePhotoShutterClickListener(this));
        closeButton.setOnClickListener(new TakePhotoFinishClickListener(this));
        flashButton.setOnClickListener(new TakePhotoFlashClickListener(this));
    }


    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // Switches to review mode so the user can keep or retake the shot; the new bytes replace
        // any earlier picture.
        closeButton.setVisibility(View.GONE);
        shootingLayout.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);
        reviewLayout.setVisibility(View.VISIBLE);
        pictureData = bytes;
    }

    /**
     * Turns torch on when the current mode is anything but torch, and turns it off otherwise; e.g.
     * mode "off" with torch supported becomes "torch". Nothing changes when the camera, its
     * parameters or its list of flash modes is null, or when the target mode is not supported.
     */
    public void toggleFlash(Camera camera) {
        if (camera == null) {
            return;
        }
        //获取摄像头的参数
        Camera.Parameters params = camera.getParameters();
        if (params == null) {
            return;
        }
//获取所支持的闪光灯的模式
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes == null) {
            return;
        }
        //设置当前模式（torch:手电筒模式）
        String flashMode = params.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                //保存模式
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                //设置
                camera.setParameters(params);
            }
        } else {
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                }
            }
        }
    }

}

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
    byte[] previewData;
    byte[] pictureData;
    String taskId;
    String attachId;
    String imagePath;

    ImageView previewImage;

    RelativeLayout captureLayout;
    RelativeLayout confirmLayout;

    private ImageView captureButton;
    private ImageView flashButton;
    private ImageView retakeButton;
    ImageView confirmButton;


    ArrayList<Media> mediaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);


        Intent intent = getIntent();
        attachId = intent.getStringExtra("attachId");
        taskId = intent.getStringExtra("taskId");
        previewImage = (ImageView) this.findViewById(R.id.previewImage);

        retakeButton = (ImageView) this.findViewById(R.id.retakePhoto);
        confirmButton = (ImageView) this.findViewById(R.id.confirm);

        captureButton = (ImageView) this.findViewById(R.id.capture);
        flashButton = (ImageView) this.findViewById(R.id.flash);
        captureLayout = (RelativeLayout) this.findViewById(R.id.captureLayout);
        confirmLayout = (RelativeLayout) this.findViewById(R.id.confirmLayout);
        // 获取 CameraView
        cameraView = (CameraSurfaceView) this.findViewById(R.id.surfaceView);
        cameraView.setPictureCallBack(this);

        captureButton.setOnClickListener(new TakePhotoClickListener(this));
        cameraView.setCameraBack(new TakePhotoCameraCallback(this));
        retakeButton.setOnClickListener(new TakePhotoPreviewClickListener(this));
        flashButton.setOnClickListener(new TakePhotoClickListener2(this));
        previewImage.setOnClickListener(new TakePhotoFinishClickListener(this));
        confirmButton.setOnClickListener(new TakePhotoToggleClickListener(this));
    }


    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        previewImage.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        captureLayout.setVisibility(View.VISIBLE);
        pictureData = bytes;
    }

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

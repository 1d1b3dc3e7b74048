package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the camera of a FocusSurfaceView and the microphone into an MP4 file in outputDir.
 */
class CameraRecorder {
    private final FocusSurfaceView surfaceView;
    private final File outputDir;
    private MediaRecorder mediaRecorder;
    private String outputPath;

    CameraRecorder(FocusSurfaceView surfaceView, File outputDir) {
        this.surfaceView = surfaceView;
        this.outputDir = outputDir;
    }

    void startRecording() {
        Camera camera = surfaceView.getCamera();
        outputDir.mkdirs();
        outputPath = new File(outputDir, "REC_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4").getPath();
        int quality = CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setProfile(CamcorderProfile.get(quality));
        mediaRecorder.setOrientationHint(surfaceView.getDisplayOrientation());
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            LogUtils.error("CameraRecorder", "prepare: " + e);
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    /**
     * Ends the recording and gives its path, or null when nothing was recorded (recording could
     * not start, or it was stopped before the first frame).
     */
    String stopRecording() {
        if (mediaRecorder == null) {
            return null;
        }
        String path = outputPath;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no data was recorded; the file is then unusable.
            new File(outputPath).delete();
            path = null;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        Camera camera = surfaceView.getCamera();
        if (camera != null) {
            camera.lock();
        }
        return path;
    }
}

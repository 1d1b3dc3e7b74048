/*
 * Moves the demo recorder through three states: preview with start shown, recording with stop and
 * a running timer, and review with the result playing. Start and stop go through listener classes
 * that call back here. stopRecording gets the file from CameraRecorder and either plays it or
 * resets, and resetRecording returns every view to the preview state. From the review, the
 * recording is either handed to ProcessVideoTask or deleted before a reset. Camera and audio
 * permission come first, and until both are granted no layout is set.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.base.BaseActivity;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制视频: camera preview with a timer. Start and stop record the camera and microphone;
 * "下一步" shows the recording for review, where "完成" processes it (ProcessVideoTask) and opens
 * it in VideoPlayActivity, and "重录" goes back to recording.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    CameraRecorder recorder;
    long startTime;//开始录制的时间
    TextView timeText;//录制时长
    Handler timeTextHandler = new TimeTextHandler(this);
    Handler playbackHandler = new PlaybackTimerHandler(this);
    boolean recordingStopped;
    Timer timer = new Timer();
    TimerTask elapsedTask = new ElapsedTimeTask(this);
    View startButton;
    View stopButton;
    View controlView;//录制控制
    VideoView reviewView;//录制结果预览
    View reviewActionView;//预览操作

    private View nextButton;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One missing permission is enough to request both and return before setContentView,
        // leaving every view field null. onRequestPermissionsResult then recreates the activity if
        // all results are granted; an empty result, as from an interrupted request, also leads to
        // recreate, which asks again.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                return;
            }
        }
        setContentView(R.layout.activity_demo_record);
        FocusSurfaceView surfaceView = (FocusSurfaceView) findViewById(R.id.demo_surface);
        recorder = new CameraRecorder(surfaceView, getExternalFilesDir(Environment.DIRECTORY_MOVIES));
        timeText = (TextView) findViewById(R.id.demo_time);
        startButton = findViewById(R.id.demo_start);
        stopButton = findViewById(R.id.demo_stop);
        nextButton = findViewById(R.id.demo_next);
        controlView = findViewById(R.id.demo_controls);
        reviewView = (VideoView) findViewById(R.id.demo_review);
        // Puts the review's surface above the camera preview's surface, so the playback shows over
        // the preview.
        reviewView.setZOrderMediaOverlay(true);
        reviewActionView = findViewById(R.id.demo_review_actions);

        startButton.setOnClickListener(new StartRecordClickListener(this));
        stopButton.setOnClickListener(new StopRecordClickListener(this));
        nextButton.setOnClickListener(new ToggleViewsClickListener(this));
        findViewById(R.id.demo_close).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.demo_retake).setOnClickListener(this);
        findViewById(R.id.demo_process).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showToast("录制视频需要相机和录音权限");
                finish();
                return;
            }
        }
        recreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        recordingStopped = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.demo_process) {
            new ProcessVideoTask(this, videoPath).execute();
        } else if (v.getId() == R.id.demo_retake) {
            new File(videoPath).delete();
            resetRecording();
        }
    }

    /** Ends the recording; "下一步" then leads to its review. */
    void stopRecording() {
        elapsedTask.cancel();
        // CameraRecorder gives null when recording never started or stopped before any data; the
        // user is then sent back to the start with a message.
        videoPath = recorder.stopRecording();
        stopButton.setVisibility(View.GONE);
        if (videoPath == null) {
            showToast("录制失败，请重新录制");
            resetRecording();
            return;
        }
        // Playback starts here, while the review views only appear once "下一步" is pressed.
        nextButton.setVisibility(View.VISIBLE);
        reviewView.setVideoPath(videoPath);
        reviewView.start();
    }

    /**
     * Writes the recording as a finished MP4 next to it and deletes the raw one; gives the new
     * path, or null when that failed.
     */
    String processVideo(String path) {
        File source = new File(path);
        File target = new File(source.getParentFile(), "VID_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        try {
            // No filter and no overlay, so this only writes the recording into a new MP4.
            VideoProcessor.process(path, target.getPath(), null, null);
            // The raw recording is deleted only after the new file is written; on failure the raw
            // file stays and the partial target is removed.
            source.delete();
            return target.getPath();
        } catch (IOException e) {
            LogUtils.error("MainActivity", "processVideo: " + e);
            target.delete();
            return null;
        }
    }

    void showProcessing() {
        showProgressDialog("视频处理中...");
    }

    void hideProcessing() {
        dismissProgressDialog();
    }

    /** Back to the start: preview, "开始录制" and a timer at 00:00. */
    void resetRecording() {
        reviewView.stopPlayback();
        reviewView.setVisibility(View.GONE);
        reviewActionView.setVisibility(View.GONE);
        controlView.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        timeText.setText("00:00");
        // Cleared again so that the next recording starts like the first.
        recordingStopped = false;
        // A cancelled TimerTask cannot be scheduled again.
        elapsedTask = new ElapsedTimeTask(this);
    }
}

package com.pelrofen.idcardscan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ID-card scan screen. It checks the SDK licence with the key it is given, then looks for a card
 * in each camera preview frame and reads it. The card read goes back as EXTRA_KEY_RESULT
 * (ResultData) with RESULT_OK; a refused licence or BACK closes the screen with no result.
 */
public class ISCardScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ISCardScanActivity";

    /** Folder where the image of the card read is kept. */
    public static final String EXTRA_KEY_IMAGE_FOLDER = "EXTRA_KEY_IMAGE_FOLDER";
    /** Colour of the frame while a card is seen in it. */
    public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
    /** Colour of the frame otherwise. */
    public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
    /** The SDK's licence key. */
    public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
    /** Text shown below the frame. */
    public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
    /** The ResultData returned. */
    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";

    final newSDK sdk = new CardScanSDK();
    final Handler handler = new CardScanHandler(this);
    String imageFolder;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private CardFrameView frameView;
    private Camera camera;
    private int colorMatch;
    private int colorNormal;
    /** The licence was accepted: frames are scanned. */
    private boolean authorized;
    /** A frame is being scanned; others are skipped until it is done. */
    private boolean scanning;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imageFolder = intent.getStringExtra(EXTRA_KEY_IMAGE_FOLDER);
        colorMatch = intent.getIntExtra(EXTRA_KEY_COLOR_MATCH, Color.RED);
        colorNormal = intent.getIntExtra(EXTRA_KEY_COLOR_NORMAL, Color.GREEN);
        String appKey = intent.getStringExtra(EXTRA_KEY_APP_KEY);
        String tips = intent.getStringExtra(EXTRA_KEY_TIPS);

        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameView = new CardFrameView(this, colorNormal, tips);
        root.addView(frameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);

        worker.execute(new CardInitTask(this, appKey));
    }

    /** The licence check is done: scan, or say why not and close. */
    void onInitResult(int code) {
        if (finished) {
            return;
        }
        if (code == newSDK.AUTH_SUCCESS) {
            authorized = true;
            return;
        }
        Toast.makeText(this, "身份证识别授权失败，错误码：" + code, Toast.LENGTH_SHORT).show();
        finished = true;
        setResult(RESULT_CANCELED);
        finish();
    }

    void onFrameDone(boolean borderSeen) {
        frameView.setFrameColor(borderSeen ? colorMatch : colorNormal);
        scanning = false;
    }

    void onCardRead(ResultData result) {
        if (finished) {
            return;
        }
        finished = true;
        frameView.setFrameColor(colorMatch);
        Intent data = new Intent();
        data.putExtra(EXTRA_KEY_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!authorized || scanning || finished || data == null) {
            return;
        }
        scanning = true;
        Camera.Size size = camera.getParameters().getPreviewSize();
        worker.execute(new CardDetectTask(this, data, size.width, size.height));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera not opened", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finished = true;
        worker.shutdownNow();
        sdk.release();
    }
}

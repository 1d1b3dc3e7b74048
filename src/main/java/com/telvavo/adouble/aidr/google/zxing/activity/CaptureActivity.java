/*
 * Shows the camera preview in a full-screen SurfaceView and decodes preview frames with ZXing, one
 * frame at a time. onPreviewFrame hands a frame to a single-thread executor running DecodeTask.
 * That task reports through CaptureHandler on the main looper: a failure clears decoding so the
 * next frame is taken, and a success ends the screen once. The decoding and finished flags change
 * only in main-thread callbacks, so they need no lock.
 */
package com.telvavo.adouble.aidr.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * QR code scan screen: the camera preview is decoded frame by frame with ZXing, and the first
 * code read goes back as the extra "qr_scan_result" with RESULT_OK. BACK closes it with no result.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String RESULT_KEY = "qr_scan_result";

    /**
     * Used by DecodeTask on the decoder thread; the decoding flag lets only one frame be in
     * progress at a time, so two threads never use the reader at once.
     */
    final MultiFormatReader reader = new MultiFormatReader();
    final Handler handler = new CaptureHandler(this);

    /**
     * A single thread, so decode tasks run one after another.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private Camera camera;
    /** A frame is being decoded; others are skipped until it is done. */
    private boolean decoding;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only QR codes are looked for, and their bytes are read as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    void onDecodeFailed() {
        // Lets onPreviewFrame hand over the next frame.
        decoding = false;
    }

    void onDecoded(String text) {
        // A result can still arrive after finish(); only the first one is returned.
        if (finished) {
            return;
        }
        finished = true;
        Intent data = new Intent();
        data.putExtra(RESULT_KEY, text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while one is being decoded are dropped, not queued, so the decoder
        // never falls behind the preview.
        if (decoding || finished || data == null) {
            return;
        }
        decoding = true;
        // The preview size is read for each frame so that DecodeTask can find the luminance plane
        // in data.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decoder.execute(new DecodeTask(this, data, size.width, size.height));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the camera lists it; otherwise the camera keeps
            // its default mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // If the camera cannot be opened, the screen stays open and blank, and BACK still
            // leaves it.
            LogUtils.error("CaptureActivity", "camera not opened: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before release so that no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A result still in flight from the decoder is then ignored by onDecoded; shutdownNow
        // interrupts a running decode and drops queued ones.
        finished = true;
        decoder.shutdownNow();
    }
}

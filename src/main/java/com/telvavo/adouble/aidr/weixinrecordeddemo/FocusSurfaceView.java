/*
 * Owns the camera for the preview. It opens the camera when the surface is created, fixes the
 * display rotation and prefers continuous video focus, and releases the camera when the surface is
 * destroyed; outside that span getCamera() returns null. CameraRecorder takes the camera and
 * getDisplayOrientation() from here. A finger lift runs focusAt, which adds an animated focus mark
 * to the parent layout and starts a single autofocus on the matching camera area.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview of the demo recorder (back camera). A tap focuses on the tapped spot and shows a
 * pulsing focus mark there; once the camera has focused, FocusModeCallback puts focusMode (the
 * preview's own focus mode) back.
 */
public class FocusSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * 70 dp at density 3 gives (int)(210.5) = 210 px.
     */
    private static final int FOCUS_SIZE_DP = 70;

    ImageView focusImage;//对焦图标
    ValueAnimator focusAnimator;//对焦动画
    String focusMode;//预览时的对焦模式，对焦完成后恢复

    private Camera camera;
    private int displayOrientation;

    public FocusSurfaceView(Context context) {
        this(context, null);
    }

    public FocusSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    Camera getCamera() {
        return camera;
    }

    /** The rotation that the recorded video needs to show upright. */
    int getDisplayOrientation() {
        return displayOrientation;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation == Surface.ROTATION_90) {
            degrees = 90;
        } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
        }
        // A sensor at 90 with the screen at rotation 0 gives 90; with the screen at 270 it gives
        // (90 - 270 + 360) % 360 = 180. Adding 360 keeps the result non-negative.
        displayOrientation = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
        // The mode is read back after setParameters, so it is continuous video when supported and
        // the camera's default otherwise.
        focusMode = parameters.getFocusMode();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LogUtils.error("FocusSurfaceView", "preview: " + e);
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check makes a repeated destroy do nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture from ACTION_DOWN, which is what lets the ACTION_UP
        // arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            focusAt(event.getX(), event.getY());
        }
        return true;
    }

    /** Shows the focus mark at (x, y) and has the camera focus there. */
    private void focusAt(float x, float y) {
        if (camera == null) {
            return;
        }
        // Cancelling the previous animation keeps only one focus animation running.
        if (focusAnimator != null) {
            focusAnimator.cancel();
        }
        ViewGroup parent = (ViewGroup) getParent();
        int size = (int) (FOCUS_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        focusImage = new ImageView(getContext());
        focusImage.setImageResource(R.drawable.demo_focus);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        focusImage.setLayoutParams(params);
        // getLeft and getTop move the touch point from this view's coordinates into the parent's,
        // and subtracting half the size centres the mark on it.
        focusImage.setX(getLeft() + x - size / 2f);
        focusImage.setY(getTop() + y - size / 2f);
        parent.addView(focusImage);
        focusAnimator = ValueAnimator.ofFloat(0f, 1f);
        focusAnimator.setDuration(500);
        focusAnimator.addUpdateListener(new FocusScaleUpdateListener(this));
        focusAnimator.addListener(new FocusAnimatorEndListener(this, parent));
        focusAnimator.start();

        Camera.Parameters parameters = camera.getParameters();
        // Focus areas are set only when the camera supports at least one; 1000 is the highest
        // weight allowed.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(focusRect(x, y), 1000));
            parameters.setFocusAreas(areas);
        }
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // Any running autofocus is cancelled first, so a quick second tap restarts focusing on the
        // new spot.
        camera.cancelAutoFocus();
        camera.autoFocus(new FocusModeCallback(this));
    }

    /**
     * The area around the view point (x, y) in the camera's coordinates (-1000..1000 over the
     * sensor, before the display rotation).
     */
    private Rect focusRect(float x, float y) {
        // Maps view pixels to -1000..1000: on a 1080 px wide view, x = 540 gives 0 and x = 1080
        // gives 1000.
        float nx = x / getWidth() * 2000 - 1000;
        float ny = y / getHeight() * 2000 - 1000;
        float cx;
        float cy;
        // Undoes the display rotation; at 90, a tap at the top centre (nx 0, ny -1000) becomes cx
        // -1000, cy 0.
        if (displayOrientation == 90) {
            cx = ny;
            cy = -nx;
        } else if (displayOrientation == 180) {
            cx = -nx;
            cy = -ny;
        } else if (displayOrientation == 270) {
            cx = -ny;
            cy = nx;
        } else {
            cx = nx;
            cy = ny;
        }
        int half = 100;
        // Clamping keeps the 200-wide square inside -1000..1000: cx = 950 gives left min(800, 850)
        // = 800, right 1000.
        int left = Math.max(-1000, Math.min(1000 - 2 * half, (int) cx - half));
        int top = Math.max(-1000, Math.min(1000 - 2 * half, (int) cy - half));
        return new Rect(left, top, left + 2 * half, top + 2 * half);
    }
}

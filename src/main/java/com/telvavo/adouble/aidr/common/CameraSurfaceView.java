/*
 * Camera preview view whose camera follows the life of its surface: surfaceCreated opens and
 * configures the camera and starts the preview, and surfaceDestroyed stops and releases it, so the
 * camera field is null whenever no camera is held. The opened camera, or null after a failure,
 * goes to the CameraOpenedCallback, so setCameraBack must be called before the surface is created.
 * A tap refocuses through AutoFocusClickListener. autoFocus() chains AutoFocusPictureTrigger,
 * takePicture and PictureCallbackForwarder to deliver JPEG bytes to the PictureTakenCallback set
 * by setPictureCallBack. Those helpers read the package-visible camera, pictureCallback and
 * pictureListener fields directly.
 */
package com.telvavo.adouble.aidr.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * One shared forwarder that AutoFocusPictureTrigger hands to takePicture; it passes the JPEG
     * bytes on to pictureListener.
     */
    Camera.PictureCallback pictureCallback = new PictureCallbackForwarder(this);
    Camera camera;
    /**
     * Set it through setPictureCallBack before any picture completes, because
     * PictureCallbackForwarder calls it directly.
     */
    PictureTakenCallback pictureListener;
    private CameraOpenedCallback cameraCallback;

    /**
     * Receives the JPEG bytes and the camera that produced them.
     */
    public interface PictureTakenCallback {

        void onPictureTaken(byte[] picture, Camera camera);
    }

    /**
     * Receives the camera right after it opens, before the preview is set up, or null when opening
     * or setup fails.
     */
    public interface CameraOpenedCallback
    {
         void onCameraOpened(Camera camera);
    }

    /**
     * Chains to the three-argument constructor with no attributes and default style 0.
     */
    public CameraSurfaceView(Context context)
    {
        this(context, null);
    }


    public Camera getCamera() {
        return camera;
    }

    public void setCameraBack(CameraOpenedCallback back) {
        this.cameraCallback = back;
    }

    public void setPictureCallBack(PictureTakenCallback back) {
        this.pictureListener = back;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.info("CameraSurfaceView", "surfaceChanged");
        // Without a camera (surfaceCreated could not open or set it up) there is nothing to set.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(PixelFormat.JPEG);
        parameters.setPreviewSize(width, height);
        parameters.setPreviewFrameRate(5);
        parameters.setPictureSize(width, height);
        parameters.setJpegQuality(100);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.info("CameraSurfaceView", "surfaceCreated");
        try {
            // Opens the first back-facing camera; any exception from here on is caught below.
            camera = Camera.open();
            // The callback sees the camera before its display, orientation and parameters are set;
            // if a later step throws, this same camera is released in the catch.
            cameraCallback.onCameraOpened(camera);
            // The preview has to be bound to this surface before startPreview, or no frames are
            // shown.
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview by 90 degrees for a portrait screen; the JPEG
            // bytes are not rotated.
            camera.setDisplayOrientation(90);
            Camera.Parameters cameraParameters = camera.getParameters();
            // Checked first because setParameters throws on a focus mode the camera does not list.
            if (cameraParameters.getSupportedFocusModes().contains("auto")) {
                cameraParameters.setFocusMode("auto");
            }

            //取第一个和最后一个支持的照片尺寸中高度较大的一个
            List<Camera.Size> localSizes = cameraParameters.getSupportedPictureSizes();
            // Comparing both ends picks the taller size whichever way the list runs: for a list
            // from 4000x3000 down to 320x240 the first wins, and in reverse order the last wins.
            // An empty list throws here and lands in the catch.
            Camera.Size firstSize = localSizes.get(0);
            Camera.Size lastSize = localSizes.get(localSizes.size() - 1);
            Camera.Size bestSize = lastSize.height > firstSize.height ? lastSize : firstSize;
            cameraParameters.setPictureSize(bestSize.width, bestSize.height);
            LogUtils.error("TAGTAG", "??????=" + bestSize.width + "??????=" + bestSize.height);

            // Parameter changes take effect only here, and they must be applied before
            // startPreview.
            camera.setParameters(cameraParameters);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // A busy camera or a failed setup leaves none: one half set up is released, the screen
            // is handed none and the user is told.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            cameraCallback.onCameraOpened(null);
            Toast.makeText(context, "请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.info("CameraSurfaceView", "surfaceDestroyed");
        // camera is null when surfaceCreated could not open it; the reference is cleared after release.
        if (camera != null) {
            // The preview stops before release, and release frees the device so that the next
            // surfaceCreated can open it again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }


    public CameraSurfaceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    private void readScreenSize(Context context)
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private void setupHolder()
    {
        SurfaceHolder holder = getHolder();
        // Push buffers are what camera preview needs on older Android versions; newer versions set
        // this automatically and ignore the call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the display on while this surface is visible.
        holder.setKeepScreenOn(true);
        // Registers this view for the surface lifecycle, which drives the camera open and release.
        holder.addCallback(this);
        this.setOnClickListener(new AutoFocusClickListener(this));
    }

    /**
     * Every constructor ends here; context is kept for the failure toast, and the holder callback
     * and tap listener are installed.
     */
    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        readScreenSize(context);
        setupHolder();
    }

    /**
     * Takes a picture only if focusing succeeds; without an open camera it does nothing.
     */
    public void autoFocus() {
        if (camera != null) {
            // The focus result arrives later in AutoFocusPictureTrigger, which reads camera from
            // this view at that time; the JPEG then travels through pictureCallback to
            // pictureListener.
            camera.autoFocus(new AutoFocusPictureTrigger(this));
        }
    }
}

/*
 * Plays one file on this view's texture through a MediaPlayer and fits it inside the view at the
 * video's aspect ratio. open() needs both the path from setVideoPath and the surface from
 * onSurfaceTextureAvailable, so whichever arrives second creates the player and starts its
 * asynchronous prepare; the prepared listener must be set before then. Video size reports and view
 * resizes both recompute the picture rectangle and the texture transform. setLooping and startPlay
 * call the player directly, so they need a player that open() has made and release() has not
 * cleared.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.IOException;

/**
 * Video player of the demo editor: plays a file centred in the view at its own aspect ratio, and
 * shows it through a colour filter.
 */
public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private MediaPlayer player;
    private Surface surface;
    private String path;
    private MediaPlayer.OnPreparedListener preparedListener;
    private int videoWidth;
    private int videoHeight;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /** Plays path once the view's surface is there. */
    void setVideoPath(String path) {
        this.path = path;
        open();
    }

    void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    void startPlay() {
        player.start();
    }

    void release() {
        if (player != null) {
            player.release();
            // Clearing the field makes a second release a no-op.
            player = null;
        }
    }

    /** Shows the video through the colour matrix; null shows it as it is. */
    void setFilter(ColorMatrix filter) {
        Paint paint = null;
        if (filter != null) {
            paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(filter));
        }
        setLayerPaint(paint);
    }

    /** Where in this view the picture is shown. */
    Rect getVideoRect() {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth == 0 || videoHeight == 0) {
            return new Rect(0, 0, width, height);
        }
        // Fits inside the view and keeps the video's shape: a 1280x720 video in a 1080x1080 view
        // scales by 0.84375 to 1080x608, giving Rect(0, 236, 1080, 844).
        float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
        int shownWidth = Math.round(videoWidth * scale);
        int shownHeight = Math.round(videoHeight * scale);
        int left = (width - shownWidth) / 2;
        int top = (height - shownHeight) / 2;
        return new Rect(left, top, left + shownWidth, top + shownHeight);
    }

    private void open() {
        if (surface == null || path == null) {
            return;
        }
        // Drops any earlier player, so reopening for a new surface or path leaves only one.
        release();
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setOnPreparedListener(preparedListener);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            // Only logged; the prepared listener then never hears from this player.
            LogUtils.error("VideoPlayerView", "open " + path + ": " + e);
        }
    }

    /** The texture is stretched over the view; this scales it back to the video's shape. */
    private void fitVideo() {
        Rect shown = getVideoRect();
        Matrix matrix = new Matrix();
        if (getWidth() > 0 && getHeight() > 0) {
            // Shrinks the stretched texture about the view centre to the shown rectangle; in the
            // getVideoRect example, y scales by 608/1080 around y 540. A zero-size view keeps the
            // identity matrix.
            matrix.setScale((float) shown.width() / getWidth(), (float) shown.height() / getHeight(),
                    getWidth() / 2f, getHeight() / 2f);
        }
        setTransform(matrix);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitVideo();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        fitVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before its surface; returning true lets the TextureView release
        // the SurfaceTexture.
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

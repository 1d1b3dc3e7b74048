/*
 * Image view that plays an animated image decoded with Movie from the raw resource named by the
 * anima_src attribute, and sizes itself to that image's frame. When anima_play_once is true,
 * onDraw draws the frame for the elapsed time and invalidates on every pass, so the animation
 * keeps cycling. Otherwise it shows frame zero with a start icon centered over it, and each click
 * plays one full cycle through drawMovieFrame before it returns to that still. Without the
 * attribute, or when decoding fails, it draws as a plain AppCompatImageView.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.telvavo.adouble.aidr.R;

import java.io.InputStream;

public class AnimaImageView extends AppCompatImageView implements View.OnClickListener {

    private Movie movie;
    /**
     * Uptime in ms at which the current cycle began; 0 means no cycle is running, and the next
     * drawMovieFrame call starts one.
     */
    private long startTime;
    private FrameSize frameSize;
    private boolean playOnce;
    private boolean clicked;
    private Bitmap firstFrame;

    /**
     * This constructor skips init, so movie stays null and the view behaves as a plain image view.
     */
    public AnimaImageView(Context context) {
        super(context);
    }

    public AnimaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0 );
    }

    public AnimaImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AnimaImageView, defStyleAttr, 0);
        int id = getResourceId(typedArray);
        if(id != 0){
            InputStream inputStream = getResources().openRawResource(id);
            movie = Movie.decodeStream(inputStream);
            if (movie != null){
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                playOnce = typedArray.getBoolean(R.styleable.AnimaImageView_anima_play_once,false);
                // The movie decoder has read inputStream to its end, so the frame size is read
                // from a new stream.
                Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(id));
                // Decoding the resource as a Bitmap gives the frame width and height used for
                // measuring and for centering the start icon; the bitmap is recycled right after.
                frameSize = new FrameSize(bitmap.getWidth(), bitmap.getHeight());
                bitmap.recycle();
                if(!playOnce){
                    firstFrame = BitmapFactory.decodeResource(getResources(), R.drawable.start_icon);
                    setOnClickListener(this);
                }
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(movie == null){
            super.onDraw(canvas);
        }else{
            if(playOnce){
                // The end-of-cycle flag is ignored here, so the elapsed time wraps around the
                // duration and the animation never stops.
                drawMovieFrame(canvas);
                invalidate();
            }else{
                if(clicked){
                    // Plays until drawMovieFrame reports a full cycle, then clears clicked; the
                    // invalidate below gives one more pass, which draws the still frame.
                    if(drawMovieFrame(canvas)){
                        clicked = false;
                    }
                    invalidate();
                } else {
                    // Idle state: frame at time 0 with the icon centered on the frame size. For
                    // example, a 200x100 frame and a 40x40 icon put the icon at (80, 30).
                    movie.setTime(0);
                    movie.draw(canvas, 0, 0);
                    canvas.drawBitmap(firstFrame, (frameSize.width - firstFrame.getWidth()) / 2f,
                            (frameSize.height - firstFrame.getHeight()) / 2f, null);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(movie != null){
            setMeasuredDimension(frameSize.width, frameSize.height);
        }
    }

    /**
     * 按经过的时间绘制当前帧，播放完一轮时返回true
     */
    private boolean drawMovieFrame(Canvas canvas){
        // Example: duration 2000 ms, cycle begun at uptime 10000, now 12500. relate is 500 and
        // frame 500 is drawn; since 2500 >= 2000, startTime resets to 0 and true is returned.
        long now = SystemClock.uptimeMillis();
        if(startTime == 0){
            startTime = now;
        }
        int duration = movie.duration();
        if(duration == 0){
            // A zero duration is replaced so the modulo below never divides by zero, and such
            // images count a 1 second cycle.
            duration = 1000;
        }
        int relate = (int) ((now - startTime) % duration);
        movie.setTime(relate);
        movie.draw(canvas, 0, 0);
        if(now - startTime >= duration){
            startTime = 0;
            return true;
        }
        return false;
    }

    /**
     * Resource id of the anima_src attribute, 0 when it is not set.
     */
    private int getResourceId(TypedArray typedArray){
        return typedArray.getResourceId(R.styleable.AnimaImageView_anima_src, 0);
    }

    @Override
    public void onClick(View v) {
        clicked = true;
        invalidate();
    }

    class FrameSize{
        private int width;
        private int height;

        public FrameSize(int width, int height){
            this.width = width;
            this.height = height;
        }

    }
}

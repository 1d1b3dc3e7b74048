/*
 * Video view that always takes the full size of the default display.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public FullScreenVideoView(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // super.onMeasure is not called, so the parent's specs and VideoView's own aspect-ratio
        // sizing are both skipped; the display's width and height are set as they are.
        setMeasuredDimension(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
    }
}

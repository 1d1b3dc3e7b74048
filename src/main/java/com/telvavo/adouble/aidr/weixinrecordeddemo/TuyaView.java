/*
 * Records each finger stroke as a Path with its own Paint and redraws every stroke, oldest first,
 * on each draw. A stroke's colour is fixed when its finger goes down, so setNewPaintColor only
 * affects strokes started later. When draw mode is off the view declines the gesture at once,
 * leaving it to the views beneath.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦: while draw mode is on, finger strokes are drawn in the current paint colour. The listener
 * hears onHide when a stroke starts (the edit controls get out of the way) and onShow when it ends.
 * With draw mode off, touches pass through.
 */
public class TuyaView extends View {
    /** Told when the edit controls should hide (a stroke starts) and show again (it ends). */
    public interface TuyaVisibilityListener {
        void onShow();

        void onHide();
    }

    /**
     * Parallel lists: paths.get(i) is drawn with paints.get(i); each ACTION_DOWN appends one entry
     * to both, and nothing in this class removes them.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private int paintColor = Color.RED;
    private boolean drawMode;
    private TuyaVisibilityListener visibilityListener;
    private Path currentPath;
    private float lastX;
    private float lastY;

    public TuyaView(Context context) {
        this(context, null);
    }

    public TuyaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setNewPaintColor(int color) {
        this.paintColor = color;
    }

    void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    void setVisibilityListener(TuyaVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawMode) {
            // Returning false declines the whole gesture, so its later events are not delivered
            // here.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(paintColor);
                paint.setStyle(Paint.Style.STROKE);
                // Six density-independent pixels: at density 2.0 the stroke is 12 px wide.
                paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                currentPath = new Path();
                currentPath.moveTo(x, y);
                paths.add(currentPath);
                paints.add(paint);
                lastX = x;
                lastY = y;
                if (visibilityListener != null) {
                    visibilityListener.onHide();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke: the previous point is the control point and the midpoint to
                // the new point is the end. From (10,10) to (20,30) the curve ends at (15,20),
                // half a step behind the finger.
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes the half step left open by the midpoint curves, so the stroke ends where
                // the finger lifted.
                currentPath.lineTo(x, y);
                invalidate();
                if (visibilityListener != null) {
                    visibilityListener.onShow();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}

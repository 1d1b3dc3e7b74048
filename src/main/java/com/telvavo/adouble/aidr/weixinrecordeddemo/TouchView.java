package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A label (text or sticker) that can be dragged over the video. While it is dragged, the press
 * listener hears onPress when the finger comes over the delete area and onRelease when it leaves
 * it or lets go there; the action listener hears the start of the drag, every move and the drop.
 */
public class TouchView extends FrameLayout {
    /** The finger came over the delete area (onPress) or left it (onRelease); screen coordinates. */
    public interface TouchPressListener {
        void onPress(float touchX, float touchY);

        void onRelease(float touchX, float touchY);
    }

    public interface TouchActionListener {
        void onMove(TouchView v, MotionEvent event);

        void onDragStart(TouchView v, MotionEvent event);

        void onDrop(TouchView v, MotionEvent event);
    }

    private final int touchSlop;
    private TouchPressListener pressListener;
    private TouchActionListener actionListener;
    private View deleteArea;
    private boolean dragging;
    private boolean inDeleteArea;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;

    public TouchView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setOnTouchPressListener(TouchPressListener listener) {
        this.pressListener = listener;
    }

    void setOnTouchActionListener(TouchActionListener listener) {
        this.actionListener = listener;
    }

    /** The view that deletes this label when it is dropped on it. */
    void setDeleteArea(View deleteArea) {
        this.deleteArea = deleteArea;
    }

    /** Whether the finger was over the delete area at the last move. */
    boolean isInDeleteArea() {
        return inDeleteArea;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                inDeleteArea = false;
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - downX;
                float dy = rawY - downY;
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    if (actionListener != null) {
                        actionListener.onDragStart(this, event);
                    }
                }
                if (dragging) {
                    setTranslationX(startTranslationX + dx);
                    setTranslationY(startTranslationY + dy);
                    boolean over = isOverDeleteArea(rawX, rawY);
                    if (over != inDeleteArea) {
                        inDeleteArea = over;
                        if (pressListener != null) {
                            if (over) {
                                pressListener.onPress(rawX, rawY);
                            } else {
                                pressListener.onRelease(rawX, rawY);
                            }
                        }
                    }
                    if (actionListener != null) {
                        actionListener.onMove(this, event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (inDeleteArea && pressListener != null) {
                        pressListener.onRelease(rawX, rawY);
                    }
                    if (actionListener != null) {
                        actionListener.onDrop(this, event);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isOverDeleteArea(float rawX, float rawY) {
        if (deleteArea == null || deleteArea.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        deleteArea.getLocationOnScreen(location);
        Rect area = new Rect(location[0], location[1],
                location[0] + deleteArea.getWidth(), location[1] + deleteArea.getHeight());
        return area.contains((int) rawX, (int) rawY);
    }
}

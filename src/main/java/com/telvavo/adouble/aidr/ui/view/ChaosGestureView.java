/*
 * Draws a 3x3 grid of touch targets, collects the points a finger passes over in order, and turns
 * them into a string of point indices that is either recorded as a new pattern or compared with
 * the saved one. onSizeChanged lays out the nine points, and onTouchEvent feeds hit() while the
 * finger moves. On lift it calls finishGesture(), which sends the pattern to set() or check()
 * depending on the checking flag. Mode state (checking, storedPattern, firstPattern, failures)
 * lasts across drawings until reset(), while the locked flag and the countdown change the drawing
 * and stop touch input.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvavo.adouble.aidr.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The 3x3 gesture pattern. It keeps the pattern in the app-info prefs itself.
 * After reset() it sets a new pattern: drawn twice, at least 4 points, then stored and reported
 * as code 100 through onGestureResult. After initGesture() it checks against the stored pattern
 * and reports through onGestureFinished; 5 wrong patterns in a row lock it for 30 s, counted down
 * by CountdownHandler.
 */
public class ChaosGestureView extends View {
    private static final String PATTERN_KEY = "gesturePattern";
    private static final int MIN_POINTS = 4;
    private static final int MAX_FAILURES = 5;
    private static final int LOCK_SECONDS = 30;

    // Codes handed to the callback. Setting: onGestureResult; checking: onGestureFinished.
    public static final int SET_OK = 100;
    private static final int SET_FIRST = 101;
    private static final int SET_MISMATCH = 102;
    private static final int SET_TOO_SHORT = 103;
    private static final int CHECK_OK = 200;
    private static final int CHECK_WRONG = 201;
    private static final int CHECK_LOCKED = 202;

    /**
     * ARGB colours: grey for unselected rings, blue for the selected path, and red for a rejected
     * drawing and for the lock countdown text.
     */
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF1E6FD9;
    private static final int COLOR_ERROR = 0xFFE53935;

    // Read and written by CountdownHandler.
    Context context;
    /**
     * Seconds left in a lock; lock() sets it to LOCK_SECONDS, and onDraw shows it while locked is
     * true.
     */
    int countdown;
    /**
     * Created the first time lock() runs and reused by later locks; onDetachedFromWindow cancels
     * it and sets it to null.
     */
    Timer timer;
    TimerTask timerTask;
    boolean inputEnabled = true;
    boolean locked;

    /**
     * Built once, with a reference back to this view, so CountdownTask ticks reach it.
     */
    private final CountdownHandler handler;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Converts dp to pixels for text size, stroke widths and the minimum text offset.
     */
    private final float density;
    /**
     * The nine grid points, rebuilt on each size change.
     */
    private final List<GesturePoint> points = new ArrayList<GesturePoint>();
    /**
     * The points in the order the finger reached them; hit() never adds a point twice.
     */
    private final List<GesturePoint> selected = new ArrayList<GesturePoint>();
    private GestureCallback callback;
    private boolean checking;
    /**
     * Compared in check(); initGesture loads it, set() replaces it after a confirmed drawing, and
     * clearGesture empties it.
     */
    private String storedPattern = "";
    /**
     * The first accepted drawing while setting; null means the next valid drawing is treated as
     * the first.
     */
    private String firstPattern;
    /**
     * Wrong checks in a row; a match or reset() sets it back to zero.
     */
    private int failures;
    private boolean error;
    private boolean drawing;
    /**
     * Last touch position, used to draw the line from the last selected point to the finger.
     */
    private float fingerX, fingerY;
    /**
     * radius and gridTop are set in onSizeChanged and stay 0 until the first layout.
     */
    private float radius;
    private float gridTop;

    public ChaosGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.handler = new CountdownHandler(this);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setGestureCallBack(GestureCallback callback) {
        this.callback = callback;
    }

    /**
     * Switches to checking the drawn pattern against the stored one.
     */
    public void initGesture() {
        // Only this method assigns checking, so once called the view stays in check mode.
        checking = true;
        storedPattern = prefs().getString(PATTERN_KEY, "");
        reset();
    }

    /**
     * Forgets the stored pattern.
     */
    public void clearGesture() {
        // commit() writes synchronously, so the key is already removed from storage when this
        // returns.
        prefs().edit().remove(PATTERN_KEY).commit();
        storedPattern = "";
        reset();
    }

    /**
     * Clears the drawing, a half-set pattern and the failure count, and takes input again.
     */
    public void reset() {
        // locked and countdown are left alone, so calling this during a lock does not end it;
        // onTouchEvent still ignores input while locked is true.
        selected.clear();
        firstPattern = null;
        // initGesture and clearGesture both pass through here, so each of them grants a fresh
        // MAX_FAILURES attempts.
        failures = 0;
        error = false;
        drawing = false;
        inputEnabled = true;
        invalidate();
    }

    private SharedPreferences prefs() {
        return PrefsUtils.getAppInfoPrefs(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a square sized to the smaller padded side and centred. Example: 1080x1400
        // with no padding gives side 1080, cell 360, left 0, gridTop 160 and radius 72.
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float cell = side / 3;
        float left = (w - side) / 2;
        gridTop = (h - side) / 2;
        radius = cell * 0.2f;
        points.clear();
        // Old selections refer to points that are being replaced, so they are dropped.
        selected.clear();
        for (int i = 0; i < 9; i++) {
            // i % 3 gives the column and i / 3 the row. Example: index 5 with the values above has
            // its centre at x = 360 * 2.5 = 900 and y = 160 + 360 * 1.5 = 700.
            points.add(new GesturePoint(i, left + cell * (i % 3 + 0.5f), gridTop + cell * (i / 3 + 0.5f)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = error ? COLOR_ERROR : COLOR_SELECTED;
        if (locked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_ERROR);
            paint.setTextSize(16 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centred horizontally, halfway into the space above the grid, but never less than
            // 24dp from the top, so the text stays visible when the grid fills the height.
            canvas.drawText("请" + countdown + "秒后重试", getWidth() / 2f, Math.max(gridTop / 2, 24 * density), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(color);
        // Joins consecutive selected points in the order they were reached.
        for (int i = 1; i < selected.size(); i++) {
            GesturePoint a = selected.get(i - 1), b = selected.get(i);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
        // While the finger is down, a line trails from the last selected point to the finger.
        if (drawing && !selected.isEmpty()) {
            GesturePoint last = selected.get(selected.size() - 1);
            canvas.drawLine(last.x, last.y, fingerX, fingerY, paint);
        }
        // Every point gets a ring; selected ones take the path colour and a filled dot of a third
        // of the radius.
        for (GesturePoint p : points) {
            boolean on = selected.contains(p);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(on ? color : COLOR_NORMAL);
            canvas.drawCircle(p.x, p.y, radius, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(p.x, p.y, radius / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed while input is off, so the touch is not passed on to parent
        // views.
        if (locked || !inputEnabled) {
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a new touch clears the previous path and the error flag, so a rejected
                // drawing stays red until the user touches again.
                selected.clear();
                error = false;
                drawing = true;
                hit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                hit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                // drawing is cleared before the redraw so the trailing line disappears when the
                // finger lifts.
                drawing = false;
                finishGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A cancelled touch discards the path without judging it.
                selected.clear();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void hit(float x, float y) {
        for (GesturePoint p : points) {
            float dx = x - p.x, dy = y - p.y;
            // 2.25 is 1.5 squared, so a point is hit within 1.5 radii of its centre. Example:
            // radius 72 means any touch within 108 px of the centre.
            if (dx * dx + dy * dy <= radius * radius * 2.25f && !selected.contains(p)) {
                selected.add(p);
            }
        }
    }

    private void finishGesture() {
        if (selected.isEmpty()) {
            return;
        }
        // Copied so that the list handed to callbacks is unaffected when the next touch clears
        // selected.
        List<GesturePoint> drawn = new ArrayList<GesturePoint>(selected);
        StringBuilder sb = new StringBuilder();
        for (GesturePoint p : drawn) {
            // Each index is a single digit from 0 to 8, so the string keeps the order. Example:
            // the top row and then the centre gives "0124".
            sb.append(p.index);
        }
        String pattern = sb.toString();
        if (checking) {
            check(pattern, drawn);
        } else {
            set(pattern, drawn);
        }
    }

    private void set(String pattern, List<GesturePoint> drawn) {
        // A short drawing leaves firstPattern as it is, so a short second drawing still waits for
        // a matching confirmation.
        if (drawn.size() < MIN_POINTS) {
            error = true;
            ToastUtil.showToast(context, "至少连接" + MIN_POINTS + "个点，请重新绘制");
            if (callback != null) callback.onGestureResult(SET_TOO_SHORT, drawn, false);
        } else if (firstPattern == null) {
            firstPattern = pattern;
            ToastUtil.showToast(context, "请再次绘制解锁图案");
            if (callback != null) callback.onGestureResult(SET_FIRST, drawn, true);
        } else if (firstPattern.equals(pattern)) {
            // Saved both to the prefs and in memory, so a later check in this view needs no
            // reload.
            prefs().edit().putString(PATTERN_KEY, pattern).commit();
            storedPattern = pattern;
            if (callback != null) callback.onGestureResult(SET_OK, drawn, true);
        } else {
            // A mismatch discards the first drawing, and the next valid drawing starts setup
            // again.
            firstPattern = null;
            error = true;
            ToastUtil.showToast(context, "两次绘制不一致，请重新设置");
            if (callback != null) callback.onGestureResult(SET_MISMATCH, drawn, false);
        }
    }

    private void check(String pattern, List<GesturePoint> drawn) {
        if (pattern.equals(storedPattern)) {
            // Only consecutive misses count toward the lock.
            failures = 0;
            if (callback != null) callback.onGestureFinished(CHECK_OK, drawn, true);
            return;
        }
        failures++;
        error = true;
        // The fifth miss in a row locks. Below that, the toast shows what is left; for example,
        // after 3 failures it reports 2 more attempts.
        if (failures >= MAX_FAILURES) {
            lock();
            if (callback != null) callback.onGestureFinished(CHECK_LOCKED, drawn, false);
        } else {
            ToastUtil.showToast(context, "密码错误，还可以输入" + (MAX_FAILURES - failures) + "次");
            if (callback != null) callback.onGestureFinished(CHECK_WRONG, drawn, false);
        }
    }

    private void lock() {
        // The path and the red colour are cleared so only the countdown text shows while locked.
        selected.clear();
        error = false;
        inputEnabled = false;
        locked = true;
        countdown = LOCK_SECONDS;
        ToastUtil.showToast(context, "错误次数过多，请" + LOCK_SECONDS + "秒后重试");
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes after 1 s and then one every second.
        timerTask = new CountdownTask(handler);
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so it is set to null and the next lock()
            // creates a new one.
            timer = null;
        }
    }

    /**
     * One of the nine points: its index (0-8, row by row) and its centre.
     */
    public static class GesturePoint {
        /**
         * Its digit is appended to the pattern string in finishGesture.
         */
        final int index;
        final float x;
        final float y;

        GesturePoint(int index, float x, float y) {
            this.index = index;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * A screen takes the method for its mode: onGestureResult while setting, onGestureFinished
     * while checking.
     */
    public interface GestureCallback {
        /**
         * Both methods have empty default bodies, so a screen implements only the one for its
         * mode.
         */
        default void onGestureFinished(int verificationType, List<GesturePoint> pointList, boolean isPasswordCorrect) {
        }

        default void onGestureResult(int code, List<GesturePoint> pointList, boolean result) {
        }
    }
}

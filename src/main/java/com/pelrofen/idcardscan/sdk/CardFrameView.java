/*
 * Draws a card-shaped outline centred over the camera preview, 85% of the view's width wide, with
 * its height taken from the card's aspect ratio, and an optional line of tips 32dp below it. The
 * outline colour is set at construction and later changed through setFrameColor, which redraws
 * only when the colour actually differs.
 */
package com.pelrofen.idcardscan.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * The frame drawn over the camera preview, in the shape of an ID card (85.6 x 54 mm), with the
 * tips below it. Its colour tells whether a card is seen in it.
 */
class CardFrameView extends View {
    /**
     * Height-to-width ratio, about 0.631: a view 1000 px wide gives a frame 850 px wide and about
     * 536 px high.
     */
    private static final float CARD_RATIO = 54f / 85.6f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of being allocated in onDraw, and recomputed each time so the
     * frame follows any change of view size.
     */
    private final RectF frame = new RectF();
    private String tips;

    CardFrameView(Context context, int color, String tips) {
        super(context);
        this.tips = tips;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(3));
        framePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setFrameColor(int color) {
        // Skipping an unchanged colour avoids a redraw each time a scanned frame repeats the
        // previous border state.
        if (framePaint.getColor() != color) {
            framePaint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() * 0.85f;
        float height = width * CARD_RATIO;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        frame.set(left, top, left + width, top + height);
        canvas.drawRect(frame, framePaint);
        if (tips != null) {
            // The text is centred on the view's horizontal middle because of Align.CENTER, and its
            // baseline sits 32dp below the frame's bottom edge.
            canvas.drawText(tips, getWidth() / 2f, frame.bottom + dp(32), textPaint);
        }
    }

    /**
     * Turns density-independent pixels into pixels for this screen: at density 2.0 the 3dp stroke
     * is 6 px wide.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

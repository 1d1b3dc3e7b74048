/*
 * A SeekBar that only displays progress. Progress set from code still moves the thumb, but user
 * touches never do.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.content.Context;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomSeekBar extends AppCompatSeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Ignores all touch input so the user cannot drag the thumb
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super means the bar never handles the touch and reports
        // the event unconsumed.
        return false;
    }

}

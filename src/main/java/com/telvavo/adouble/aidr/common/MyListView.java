/*
 * ListView that always measures itself to the full height of all its rows. Its flag is true from
 * each onMeasure until the next onLayout.
 */
package com.telvavo.adouble.aidr.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {
    public boolean measured = false;//标记是否测量过高度

    /**
     * 检测是否首次测量
     * */
    public boolean getmeasure(){
        return measured;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //运行在onMeasure之后，所以在这里把标记变为false，让onMeasure里有机会执行一次
        measured = false;
        super.onLayout(changed, l, t, r, b);
    }

    public MyListView(Context context) {
        super(context);

    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度不受限制，使列表完全展开
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        measured = true;
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 bits a MeasureSpec keeps for
        // size; AT_MOST with that bound lets the list take all the height its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}

/*
 * Grid view that replaces the parent's height spec with a huge AT_MOST bound, so it measures to
 * the height of all its rows.
 */
package com.sysanor.tjwallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量
        int wMeasureSpec =MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size inside the bits MeasureSpec reserves for size,
        // clear of the two mode bits.
        super.onMeasure(widthMeasureSpec, wMeasureSpec);
    }
}

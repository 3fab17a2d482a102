/*
 * Swipe-refresh layout that stops intercepting a drag once it has moved further sideways than up
 * or down, leaving that gesture to its children.
 */
package com.sysanor.tjwallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MyRefreshLayout extends SwipeRefreshLayout {
    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Coordinates of the last ACTION_DOWN, truncated from the float event position to ints.
     */
    public int downY;
    public int downX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        int moveX, moveY;
        moveX = (int) event.getX();
        moveY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int disX = moveX - downX;
                int disY = moveY - downY;
                // For example, a down at (100,200) and a move to (160,215) give disX 60 > disY 15,
                // so this returns false. Equal distances fall through to the parent's handling.
                if (Math.abs(disX) > Math.abs(disY)) {
                    return false;
                }

                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}

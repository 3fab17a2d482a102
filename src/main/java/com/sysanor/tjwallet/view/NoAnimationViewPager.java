package com.sysanor.tjwallet.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * setCurrentItem forwards false in place of a smooth-scroll flag, while w forwards the caller's
 * flag unchanged.
 */
public class NoAnimationViewPager extends ViewPager {
    public NoAnimationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        R0 = false;
        x(item, false, false, 0);
    }

    @Override
    public void w(int item, boolean smoothScroll) {
        R0 = false;
        x(item, smoothScroll, false, 0);
    }
}

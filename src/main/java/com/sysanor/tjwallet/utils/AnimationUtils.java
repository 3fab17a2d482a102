/*
 * Static view-animation helpers: one builds a fade-in that the caller must start, the other starts
 * a fixed upward slide on a view.
 */
package com.sysanor.tjwallet.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * The duration is in milliseconds.
     */
    public static AlphaAnimation setAlphaAnimation(int duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);// 表示从全透明过渡到不透明
        alphaAnimation.setDuration(duration);
        return alphaAnimation;
    }

    public static void slideToUp(View view) {
        // Y runs from one full view height below to its laid-out spot.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(500);
        // Together with setFillEnabled, this keeps the view at its end position after the slide.
        slide.setFillAfter(true);
        slide.setFillEnabled(true);

        view.startAnimation(slide);
    }

}

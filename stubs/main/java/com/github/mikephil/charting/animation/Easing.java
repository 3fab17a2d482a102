// Stands in for MPAndroidChart 3.0's Easing: the timing curves of chart animations.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        /** Speeds up over the first half, slows down over the second. */
        EaseInOutQuad;

        public float getInterpolation(float t) {
            return t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
        }
    }
}

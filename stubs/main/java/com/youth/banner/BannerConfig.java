// Stands in for banner 1.4's BannerConfig: the numbers a Banner's style and indicator gravity are set with.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}

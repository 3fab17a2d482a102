/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel: 3 dp at density 1.5
 * gives 4.5 + 0.5 = 5.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;

public class CompanyUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

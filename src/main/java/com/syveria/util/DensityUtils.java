/*
 * Converts density-independent sizes to pixels for the current display.
 */
package com.syveria.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Converts dp to whole pixels, rounded to the nearest.
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.625 is 26.25 + 0.5, which casts to 26.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Converts density-independent pixels to whole pixels, rounding to the nearest: 10 dp at density
 * 2.75 gives 27.5 + 0.5, which becomes 28.
 */
package com.telderix.bolt.util;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

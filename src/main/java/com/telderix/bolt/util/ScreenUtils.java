/*
 * Static screen helpers: the screen width in pixels comes from the context's display metrics, and
 * dp-to-pixel conversion is passed straight to DensityUtils.
 */
package com.telderix.bolt.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }
}

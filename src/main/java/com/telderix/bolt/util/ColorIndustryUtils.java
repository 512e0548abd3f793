/*
 * Maps an industry colour name to a colour value by picking a colour resource and resolving it
 * through the context's resources; "color-blue" gives R.color.color_icon_blue.
 */
package com.telderix.bolt.util;

import android.content.Context;

import com.telderix.bolt.R;

/**
 * 行业图标的颜色名（"color-red" 等）转为颜色值；未知或空的名字为灰色
 */
public class ColorIndustryUtils {

    public static int getColorRes(String colorName, Context context) {
        int res;
        // Matching is exact and case-sensitive; a null name fails every equals call and falls to
        // the grey default.
        if ("color-red".equals(colorName)) {
            res = R.color.color_icon_red;
        } else if ("color-green".equals(colorName)) {
            res = R.color.icon_green;
        } else if ("color-yellow".equals(colorName)) {
            res = R.color.icon_yellow;
        } else if ("color-cyan".equals(colorName)) {
            res = R.color.color_icon_cyan;
        } else if ("color-purple".equals(colorName)) {
            res = R.color.icon_purple;
        } else if ("color-blue".equals(colorName)) {
            res = R.color.color_icon_blue;
        } else {
            res = R.color.icon_default;
        }
        // The resource id is resolved to an ARGB colour value, not returned as an id.
        return context.getResources().getColor(res);
    }
}

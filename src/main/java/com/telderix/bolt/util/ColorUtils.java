/*
 * Maps a menu colour name to a resolved colour value: it starts from the default icon resource and
 * overrides it for the six known names.
 */
package com.telderix.bolt.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.telderix.bolt.R;

/**
 * 菜单配置中的颜色名（如 "blue"）转为颜色值；未知的名字用默认图标色
 */
public class ColorUtils {

    public static int getColorRes(String name, Context context) {
        int res = R.color.icon_default;
        // A switch on a null String throws NullPointerException, so null is checked first and
        // keeps the default.
        if (name != null) {
            // Names are case-sensitive: "Blue" matches no case and gives the default colour.
            switch (name) {
                case "blue":
                    res = R.color.icon_blue;
                    break;
                case "green":
                    res = R.color.icon_green;
                    break;
                case "orange":
                    res = R.color.icon_orange;
                    break;
                case "red":
                    res = R.color.icon_red;
                    break;
                case "purple":
                    res = R.color.icon_purple;
                    break;
                case "yellow":
                    res = R.color.icon_yellow;
                    break;
                default:
                    break;
            }
        }
        // ContextCompat resolves the colour with the context's theme on newer platform levels.
        return ContextCompat.getColor(context, res);
    }
}

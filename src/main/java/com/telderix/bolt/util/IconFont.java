package com.telderix.bolt.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 图标字体：十六进制编码（如 "e747"）转为字体中的字符
 */
public class IconFont {
    public static final String FONT_NAME = "iconfont.ttf";
    private static Typeface typeface;

    public static String encode(String hexCode) {
        return String.valueOf((char) Integer.parseInt(hexCode, 16));
    }

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_NAME);
        }
        return typeface;
    }

    public static void encodeView(String hexCode, TextView view) {
        view.setTypeface(getTypeface(view.getContext()));
        view.setText(encode(hexCode));
    }
}

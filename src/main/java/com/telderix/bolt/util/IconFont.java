/*
 * Draws icon-font glyphs into TextViews: a hex code is parsed into one char, and the font is
 * loaded once into a static cache, from the downloaded file if it exists and otherwise from
 * assets.
 */
package com.telderix.bolt.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.telderix.rn.FileUtil;

import java.io.File;

/**
 * 图标字体：十六进制编码（如 "e747"）转为字体中的字符。优先使用 DownloadTtfService 下载的字体，没有时用 assets 中的。
 */
public class IconFont {
    public static final String FONT_NAME = "iconfont.ttf";
    private static Typeface typeface;

    public static String encode(String hexCode) {
        // "e747" is parsed as 0xE747 and cast to a single char; text that is not hex throws
        // NumberFormatException.
        return String.valueOf((char) Integer.parseInt(hexCode, 16));
    }

    public static Typeface getTypeface(Context context) {
        // Once cached, the typeface is kept for the life of the process, so a font downloaded
        // later is used only after a restart.
        if (typeface == null) {
            File downloaded = new File(FileUtil.getTtfFilePath(context, FONT_NAME));
            typeface = downloaded.exists() ? Typeface.createFromFile(downloaded)
                    : Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_NAME);
        }
        return typeface;
    }

    public static void encodeView(String hexCode, TextView view) {
        view.setTypeface(getTypeface(view.getContext()));
        view.setText(encode(hexCode));
    }
}

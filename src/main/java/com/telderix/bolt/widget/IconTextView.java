/*
 * TextView that sets its typeface from IconFont.getTypeface when it is constructed, so its
 * characters draw as icon glyphs.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telderix.bolt.util.IconFont;

/**
 * 用图标字体显示字形的 TextView（文字为字形字符，如 IconFont.encode("e738")）
 */
public class IconTextView extends TextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(IconFont.getTypeface(context));
    }
}

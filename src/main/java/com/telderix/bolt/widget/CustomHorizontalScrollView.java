/*
 * HorizontalScrollView whose only change is hiding the horizontal scroll bar; scrolling and touch
 * handling are inherited unchanged.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 工作台报表行：按屏翻页（由工作台处理触摸），不显示滚动条
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }
}

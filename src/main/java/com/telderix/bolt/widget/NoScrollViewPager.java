/*
 * ViewPager with a noScroll switch: while it is true, both touch hooks return false without
 * calling ViewPager, so swipes neither intercept child touches nor move pages, and only code can
 * change the page.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * setNoScroll(true) 时不能滑动翻页，只能由代码切换
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Defaults to false, so the pager swipes like a normal ViewPager until told otherwise.
     */
    private boolean noScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}

/*
 * Row inflated into itself: the tag's android:text becomes the fixed left title, and android:hint
 * becomes the placeholder of the right subtitle that setSubTitle fills later. The hint is visible
 * only while the subtitle text is empty.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.bolt.R;

/**
 * 可点击的一行：左侧标题（android:text），右侧副标题（未设置时显示 android:hint）
 */
public class CommonItemRightSubTitle extends LinearLayout {
    private final TextView mSubTitle;

    public CommonItemRightSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_common_item_right_sub_title, this, true);
        TextView title = (TextView) findViewById(R.id.common_item_title);
        mSubTitle = (TextView) findViewById(R.id.common_item_sub_title);
        // Index 0 is text and index 1 is hint, following the order of this array; a missing
        // attribute yields null.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        title.setText(a.getText(0));
        mSubTitle.setHint(a.getText(1));
        a.recycle();
    }

    /**
     * Passing null or an empty string shows the hint again.
     */
    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
    }
}

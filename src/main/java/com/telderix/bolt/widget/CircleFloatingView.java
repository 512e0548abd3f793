/*
 * LinearLayout that stacks its children vertically, centres them and paints an oval filled with
 * R.color.float_circle_bg; the oval is a circle only when the view is laid out with equal width
 * and height.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.telderix.bolt.R;

/**
 * 浮在页面上的圆形按钮，内容（图标与文字）由布局给出
 */
public class CircleFloatingView extends LinearLayout {

    public CircleFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, R.color.float_circle_bg));
        // Runs after the superclass has applied XML attributes, so it replaces any
        // android:background set in the layout.
        setBackground(circle);
    }
}

/*
 * Inflates widget_common_input_password into itself and moves this tag's android:hint onto the
 * inner EditText; getContent returns the typed text, which is empty rather than null when nothing
 * is entered.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telderix.bolt.R;

/**
 * 密码输入框（提示文字取 android:hint）
 */
public class CommonInputPassword extends LinearLayout {
    private final EditText mInput;

    public CommonInputPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_common_input_password, this, true);
        mInput = (EditText) findViewById(R.id.common_input);
        // A missing hint attribute yields null and leaves the field without a hint; the array is
        // recycled immediately after it is read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mInput.setHint(a.getText(0));
        a.recycle();
    }

    public String getContent() {
        return mInput.getText().toString();
    }
}

/*
 * Inflates its layout into itself, then copies the android:hint of its own XML tag onto the inner
 * EditText. Tapping the icon clears the text, and callers can hide the icon; getContent and
 * getInput expose the text and the field.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telderix.bolt.R;

/**
 * 账号输入框（提示文字取 android:hint），右侧图标清空输入
 */
public class CommonInputAccount extends LinearLayout {
    private final EditText mInput;
    private final View mIcon;

    public CommonInputAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_common_input_account, this, true);
        mInput = (EditText) findViewById(R.id.common_input);
        mIcon = findViewById(R.id.common_input_icon);
        // Reads android:hint from this view's own attributes; a missing hint yields null, which
        // leaves the field without a hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mInput.setHint(a.getText(0));
        // Recycling returns the TypedArray to the pool, so it must not be read after this line.
        a.recycle();
        mIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInput.setText("");
            }
        });
    }

    public EditText getInput() {
        return mInput;
    }

    public String getContent() {
        return mInput.getText().toString();
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setIconVisibility(int visibility) {
        mIcon.setVisibility(visibility);
    }
}

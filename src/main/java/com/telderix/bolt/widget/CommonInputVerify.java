/*
 * Tracks a send state in mRun. startSend locks the button while a request is pending,
 * startSendSuccess starts a 60-second countdown that shows the remaining seconds, and reset,
 * called when the timer finishes or by the caller, unlocks it. Taps reach the listener only while
 * mRun is false. The input hint comes from this tag's android:hint.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.bolt.R;

/**
 * 验证码输入框与"获取验证码"按钮：发送中与倒计时期间按钮不可点，倒计时结束或 reset() 后恢复
 */
public class CommonInputVerify extends LinearLayout {
    /**
     * The countdown runs for 60 seconds and ticks once per second.
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;

    private final EditText mInput;
    private final TextView mSend;
    private OnClickListener mListener;
    private CountDownTimer mTimer;
    private boolean mRun = false;

    public CommonInputVerify(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_common_input_verify, this, true);
        mInput = (EditText) findViewById(R.id.common_input);
        mSend = (TextView) findViewById(R.id.common_input_icon);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mInput.setHint(a.getText(0));
        a.recycle();
        mSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during a send or a countdown, and when no listener has been set.
                if (!mRun && mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    /** 点击"获取验证码" */
    public void setOnVerifyClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /** 同 setOnVerifyClickListener：图标即"获取验证码"按钮 */
    public void setOnIconClickListener(OnClickListener listener) {
        setOnVerifyClickListener(listener);
    }

    /** 请求发出，等待结果 */
    public void startSend() {
        mRun = true;
        mSend.setEnabled(false);
        mSend.setText(R.string.verify_sending);
    }

    /** 已发送，开始倒计时 */
    public void startSendSuccess() {
        // Cancels any earlier timer so two countdowns cannot both write to the button.
        cancelTimer();
        mRun = true;
        mSend.setEnabled(false);
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59400 ms left shows 60 and 400 ms shows 1, so the label never reads 0
                // before onFinish runs.
                mSend.setText(getContext().getString(R.string.verify_count_down, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // After the full minute, restores the original label and the clickable state.
                reset();
            }
        }.start();
    }

    public void reset() {
        // Stops a running countdown so a late tick cannot overwrite the restored label.
        cancelTimer();
        mRun = false;
        mSend.setEnabled(true);
        mSend.setText(R.string.verify_get);
    }

    /**
     * True from startSend or startSendSuccess until reset, covering both the pending request and
     * the countdown.
     */
    public boolean isRun() {
        return mRun;
    }

    public String getContent() {
        return mInput.getText().toString();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}

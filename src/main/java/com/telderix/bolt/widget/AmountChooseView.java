/*
 * A quantity picker with minus and plus buttons around an editable number, kept between
 * minRangeValue and maxRangeValue. A tap changes the value by one. Holding a button sends delayed
 * Handler messages that repeat the change with a growing step until release. Typing is clamped to
 * the maximum as it happens. Every change the user makes is reported to the registered
 * DataChangeListener together with the new number and whether it was an increase. The shared
 * fields pressChangeValue, the range bounds and isLocked link the click, touch and handler paths.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.adapter.DataChangeEvent;
import com.telderix.bolt.adapter.DataChangeListener;

/**
 * 描述：商品数量选择view
 */

public class AmountChooseView extends LinearLayout implements DataChangeListener {

    private static String TAG = AmountChooseView.class.getSimpleName();

    /**
     * Lower bound used when clearing, decrementing and long-press clamping; typed text below it is
     * not corrected.
     */
    private int minRangeValue = 0;// 文本范围
    private int maxRangeValue = Integer.MAX_VALUE;// 文本范围

    private TextView buyAmount;
    private DataChangeListener myDataChangeListener;
    /**
     * When true, taps on the buttons do nothing; the long-press repeat in the touch listener does
     * not check this flag.
     */
    private boolean isLocked = false;// 是否可操作加减按钮
    private boolean isOnLongClick = false; // 是否正在长按

    /**
     * Step size for long-press repeats. It is reset to 3 on each touch down and grows by one with
     * each repeat.
     */
    private int pressChangeValue = 3;

    /**
     * Creates an empty layout; the child views and listeners are set up only by the constructor
     * that takes attributes.
     */
    public AmountChooseView(Context context) {
        super(context);
    }

    public AmountChooseView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.amount_choose_view, this);
        TextView substract = (TextView) this.findViewById(R.id.textViewSubstract);
        TextView plus = (TextView) this.findViewById(R.id.textViewPlus);
        buyAmount = (TextView) this.findViewById(R.id.buyAmount);

        substract.setOnClickListener(listener);
        plus.setOnClickListener(listener);
        buyAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only while the field has focus, so text set by the buttons or the handler
                // is not reported a second time. A typed value above the maximum is replaced by
                // the maximum, which fires this watcher again and then reports the clamped value.
                if (buyAmount.hasFocus()) {
                    if (getAmountValue() > maxRangeValue) {
                        buyAmount.setText(String.valueOf(maxRangeValue));
                    } else {
                        onDataChange(getAmountValue());
                    }
                }
            }
        });
        buyAmount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field empty reports minRangeValue to the listener, but the text
                // itself stays empty.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(buyAmount.getText().toString())) {
                        onDataChange(minRangeValue);
                    }
                }
            }
        });

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The first repeat fires 500 ms after touch down. A release before then
                    // removes it, so a short tap only runs the click listener.
                    case MotionEvent.ACTION_DOWN:
                        pressChangeValue = 3;
                        if (v.getId() == R.id.textViewPlus) {
                            myHandler.sendEmptyMessageDelayed(plusPress, 500);
                        } else {
                            myHandler.sendEmptyMessageDelayed(minusPress, 500);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (v.getId() == R.id.textViewPlus) {
                            myHandler.sendEmptyMessage(plusCancle);
                        } else {
                            myHandler.sendEmptyMessage(minusCancle);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        if (v.getId() == R.id.textViewPlus) {
                            myHandler.sendEmptyMessage(plusCancle);
                        } else {
                            myHandler.sendEmptyMessage(minusCancle);
                        }
                        break;
                }
                // Returning false lets the normal click handling still run after the touch events.
                return false;
            }
        };
        substract.setOnTouchListener(onTouchListener);
        plus.setOnTouchListener(onTouchListener);
    }

    public void setMaxRangeValue(int maxRangeValue) {
        this.maxRangeValue = maxRangeValue;
    }

    /**
     * Toast对象
     */
    private static Toast toast = null;


    private void showToast(String text) {

        if (toast == null) {
            toast = Toast.makeText(getContext().getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    /**
     * true为长
     *
     * @param text
     * @param center
     * @param longtime
     */
    public void showToast(String text, Boolean center, Boolean longtime) {
        // Defaults are short and at the bottom; center and longtime switch to the centre and long
        // duration. Passing null for either throws on unboxing.
        int aduration = Toast.LENGTH_SHORT;
        int gravity = Gravity.BOTTOM;
        if (center) {
            gravity = Gravity.CENTER;
        }

        if (longtime) {
            aduration = Toast.LENGTH_LONG;
        }

        if (toast == null) {
            toast = Toast.makeText(getContext().getApplicationContext(), text, aduration);
        } else {
            toast.setText(text);
            toast.setDuration(aduration);
        }
        toast.setGravity(gravity, 0, 0);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    public int getMinRangeValue() {
        return minRangeValue;
    }

    public void setMinRangeValue(int minRangeValue) {
        this.minRangeValue = minRangeValue;
    }

    public int getAmountValue() {
        // Empty text counts as 0; any other text that is not a whole number makes parseInt throw.
        return TextUtils.isEmpty(buyAmount.getText().toString()) ? 0 : Integer.parseInt(buyAmount.getText().toString());
    }

    public void setAmountValue(long val) {
        buyAmount.setText(String.valueOf(val));
    }

    public String getAmount() {
        return buyAmount.getText().toString().trim();
    }

    /**
     * Drives the long-press repeat. Starting at 10 with max 100, the first plusPress gives 13,
     * then 17 after 100 ms, then 22, and so on. Once a step passes the maximum the value is set to
     * the maximum and no further repeat is scheduled. Minus works the same against the minimum.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case plusPress:
                    buyAmount.setText(String.valueOf(getAmountValue() + pressChangeValue));
                    if (getAmountValue() > maxRangeValue) {
                        buyAmount.setText(String.valueOf(maxRangeValue));
                    } else {
                        // Removes any queued duplicate before scheduling the next repeat, so only
                        // one repeat chain runs.
                        if (hasMessages(plusPress)) {
                            removeMessages(plusPress);
                        }
                        pressChangeValue++;
                        myHandler.sendEmptyMessageDelayed(plusPress, 100);
                    }
                    break;

                // On release or cancel, the pending repeat is dropped and the final value is
                // reported once, with the direction of the button.
                case plusCancle:
                    myHandler.removeMessages(plusPress);
                    onDataChange(getAmountValue(), true);
                    break;

                case minusPress:
                    buyAmount.setText(String.valueOf(getAmountValue() - pressChangeValue));
                    if (getAmountValue() < minRangeValue) {
                        buyAmount.setText(String.valueOf(minRangeValue));
                    } else {
                        if (hasMessages(minusPress)) {
                            removeMessages(minusPress);
                        }
                        pressChangeValue++;
                        myHandler.sendEmptyMessageDelayed(minusPress, 100);
                    }
                    break;

                case minusCancle:
                    myHandler.removeMessages(minusPress);
                    onDataChange(getAmountValue(), false);
                    break;
            }
        }
    };

    private final int plusPress = 1;
    private final int plusCancle = 2;
    private final int minusPress = 3;
    private final int minusCancle = 4;

    OnClickListener listener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.textViewSubstract:
                    if (!isLocked) {
                        // An empty field is filled with the minimum without notifying the
                        // listener.
                        if ("".equals(buyAmount.getText().toString())) {
                            buyAmount.setText(String.valueOf(minRangeValue));
                        } else {
                            try {
                                int i = Integer.parseInt(buyAmount.getText().toString());
                                // Decrements only above the minimum. At the minimum a toast shows
                                // the current amount, unless it is below 1.
                                if (i > minRangeValue) {
                                    buyAmount.setText(String.valueOf(i - 1));
                                    onDataChange(i - 1, false);
                                } else {
                                    if (i >= 1) {
                                        showToast("最小起订量：" + i, true, false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case R.id.textViewPlus:
                    if (!isLocked) {
                        if ("".equals(buyAmount.getText().toString())) {
                            buyAmount.setText(String.valueOf(minRangeValue));
                        } else {
                            try {
                                int i = Integer.parseInt(buyAmount.getText().toString());
                                // Increments only below the maximum; otherwise a toast shows the
                                // current amount as the remaining stock.
                                if (i < maxRangeValue) {
                                    buyAmount.setText(String.valueOf(i + 1));
                                    onDataChange(i + 1, true);
                                } else {
                                    showToast("库存剩余：" + i, true, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    };

    public void setDataChangeListener(DataChangeListener changeListener) {
        myDataChangeListener = changeListener;
    }

    /**
     * Left empty; this view sends change events through onDataChange and does not act on incoming
     * ones.
     */
    @Override
    public void dataChange(DataChangeEvent event, int currentNum, boolean add) {

    }

    /**
     * Wraps the new number in an event from this view and passes it on; nothing happens when no
     * listener is set.
     */
    protected void onDataChange(int currentNum, boolean plus) {
        if (myDataChangeListener != null) {
            DataChangeEvent mDataChangeEvent = new DataChangeEvent(this, currentNum);
            myDataChangeListener.dataChange(mDataChangeEvent, currentNum, plus);
        }
    }

    /**
     * Same as the two-argument form, but always reports the change as not an increase.
     */
    protected void onDataChange(int currentNum) {
        if (myDataChangeListener != null) {
            DataChangeEvent mDataChangeEvent = new DataChangeEvent(this, currentNum);
            myDataChangeListener.dataChange(mDataChangeEvent, currentNum, false);
        }
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}

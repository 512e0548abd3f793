/*
 * Checks AmountChooseView, a quantity picker kept between a minimum and a maximum. Each test
 * starts at 1 in the range 1 to 3 and records every change the listener reports as the value
 * followed by + for a step up or - otherwise. Clicks, typed text, focus changes and long presses
 * all go through the same range check, which toasts at the bounds and reports only values that
 * changed.
 */
package com.telderix.bolt.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telderix.bolt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmountChooseViewTest {
    private AmountChooseView view;
    private TextView minus;
    private TextView plus;
    private EditText amount;
    /**
     * Change reports in the order they arrive, each written as the new value plus + or -.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new AmountChooseView(activity, null);
        activity.setContentView(view);
        minus = view.findViewById(R.id.textViewSubstract);
        plus = view.findViewById(R.id.textViewPlus);
        amount = view.findViewById(R.id.buyAmount);
        // Set before the range and start value, so those setup calls may report changes; the tests
        // only look at the order of later entries.
        view.setDataChangeListener((event, currentNum, add) -> heard.add(currentNum + (add ? "+" : "-")));
        view.setMinRangeValue(1);
        view.setMaxRangeValue(3);
        view.setAmountValue(1);
    }

    @Test
    public void plusAndMinusStayInRangeAndToastAtTheBounds() {
        // At the minimum, minus keeps 1 and only shows the minimum toast.
        minus.performClick();
        assertEquals(1, view.getAmountValue());
        assertEquals("最小起订量：1", ShadowToast.getTextOfLatestToast());

        plus.performClick();
        plus.performClick();
        assertEquals("3", view.getAmount());
        plus.performClick();
        assertEquals(3, view.getAmountValue());
        assertEquals("库存剩余：3", ShadowToast.getTextOfLatestToast());

        minus.performClick();
        assertEquals(2, view.getAmountValue());
        // Clicks refused at a bound report nothing, so only the three real changes were heard.
        assertEquals(List.of("2+", "3+", "2-"), heard);
    }

    @Test
    public void lockedButtonsDoNothingAndEmptyTextBecomesMin() {
        view.setIsLocked(true);
        plus.performClick();
        assertEquals(1, view.getAmountValue());
        view.setIsLocked(false);

        // Empty text counts as the minimum: plus leaves 1 and shows no toast, instead of stepping
        // or failing to parse.
        amount.setText("");
        plus.performClick();
        assertEquals(1, view.getAmountValue());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void typingAboveMaxResetsToMaxAndTypedValuesAreHeard() {
        // Typed text is handled only while the field has focus, and it is reported with add false,
        // so typing 2 is heard as 2-.
        amount.requestFocus();
        amount.setText("2");
        assertEquals(List.of("2-"), heard);
        // 9 is above the maximum of 3, so the field is reset to 3 and 3- is reported.
        amount.setText("9");
        assertEquals("3", view.getAmount());
        assertEquals(List.of("2-", "3-"), heard);

        amount.setText("");
        // Moving focus away from an empty field fills in the minimum and reports 1-.
        plus.requestFocus();
        assertEquals("1-", heard.get(heard.size() - 1));
    }

    @Test
    public void longPressStepsFasterAndStopsAtTheBounds() {
        // Steps speed up while plus is held: 1 reaches 4 after 500 ms, then gains 4 to reach 8 and
        // 5 more to reach 13 in the next two 100 ms periods.
        view.setMaxRangeValue(100);
        press(plus, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, view.getAmountValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(8, view.getAmountValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(13, view.getAmountValue());
        // the release is a click too, one more step
        press(plus, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14+", heard.get(heard.size() - 1));
        // A further second after release changes nothing, so repeating stops on release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(14, view.getAmountValue());

        press(minus, MotionEvent.ACTION_DOWN);
        // Holding minus for two seconds walks 14 down and stops at the minimum of 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, view.getAmountValue());
        press(minus, MotionEvent.ACTION_CANCEL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-", heard.get(heard.size() - 1));
    }

    /**
     * Sends one touch event of the given action at (1, 1), stamped with the current uptime, then
     * recycles it.
     */
    private static void press(TextView button, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }
}

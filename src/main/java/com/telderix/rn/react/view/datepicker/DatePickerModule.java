/*
 * Gives React Native JavaScript, under the name "DatePickerModule", a method that opens a native
 * date picker dialog on the current activity. Each call to show builds a new dialog whose listener
 * returns the chosen year, month and day to the JavaScript callback.
 */
package com.telderix.rn.react.view.datepicker;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.growingio.android.sdk.agent.VdsAgent;

public class DatePickerModule extends ReactContextBaseJavaModule {
    private final String REACT_CLASS = "DatePickerModule";

    private DatePickerDialog mDatePickerDialog;

    public DatePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(int year, int month, int day, String maxDate, String minDate, Callback callback) {
        mDatePickerDialog = new DatePickerDialog(getCurrentActivity(), new OnDateSetListener(callback),
                year, month, day);
        mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
        if (!"0".equals(maxDate)) {
            mDatePickerDialog.getDatePicker().setMaxDate(Long.valueOf(maxDate));
        }
        if (!"0".equals(minDate)) {
            mDatePickerDialog.getDatePicker().setMinDate(Long.valueOf(minDate));
        }
        VdsAgent.showDialog(mDatePickerDialog);
    }

    private final class OnDateSetListener implements DatePickerDialog.OnDateSetListener {
        private Callback mCallback;

        public OnDateSetListener(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // The callback fires only while the picker view is shown and a callback exists. The
            // month is passed back zero-based, exactly as the dialog reports it.
            if (datePicker.isShown() && null != mCallback) {
                mCallback.invoke(year, monthOfYear, dayOfMonth);
            }
        }
    }
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}

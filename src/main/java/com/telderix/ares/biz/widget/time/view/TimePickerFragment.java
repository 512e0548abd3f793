package com.telderix.ares.biz.widget.time.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time step of the date-time picker: sets the time of day on the calendar the date step filled in
 * and hands it to the callback.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private Calendar mCalendar;

    private DataCallBack mDataCallBack;

    public void setCalendar(Calendar calendar, DataCallBack callBack) {
        mDataCallBack = callBack;
        mCalendar = calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        return new TimePickerDialog(getActivity(), this, mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        if (mDataCallBack != null) {
            mDataCallBack.getData(mCalendar);
        }
    }
}

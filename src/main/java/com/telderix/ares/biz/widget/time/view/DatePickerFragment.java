/*
 * Runs the date step of a combined date-and-time pick as a dialog fragment. setCalendar supplies
 * the seed Calendar and the DataCallBack before the fragment is shown. onCreateDialog opens a
 * DatePickerDialog at that calendar's date, or today's if none was given. onDateSet writes the
 * picked date into the same Calendar and opens a TimePickerFragment with that Calendar and
 * callback, so one object carries both date and time to the callback.
 */
package com.telderix.ares.biz.widget.time.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.DatePicker;

import com.growingio.android.sdk.agent.VdsAgent;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Both fields are set only through setCalendar and are not written to the fragment's arguments
     * or saved state.
     */
    private Calendar mCalendar;

    private DataCallBack mDataCallBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCalendar(Calendar calendar, DataCallBack callBack) {
        mDataCallBack = callBack;
        mCalendar = calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, matching what DatePickerDialog expects, so no conversion
        // is needed.
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // onCreateDialog has already ensured mCalendar is non-null, so the time step follows every
        // date pick.
        if (mCalendar != null) {
            DialogFragment timePicker = new TimePickerFragment();
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            ((TimePickerFragment) timePicker).setCalendar(mCalendar, mDataCallBack);
            FragmentManager fragmentManager = getFragmentManager();
            if (timePicker instanceof DialogFragment) {
                // The time picker is shown under the tag "time_picker" on this fragment's
                // FragmentManager.
                VdsAgent.showDialogFragment(timePicker, fragmentManager, "time_picker");
            } else {
                timePicker.show(fragmentManager, "time_picker");
            }

        }
    }
}

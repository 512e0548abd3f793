/*
 * Serves native date and time pickers to page script through the JS bridge. Each call's JSON is
 * parsed into a TimePickerWidget that holds a SimpleDateFormat pattern and an initial value in
 * that pattern. handle seeds a calendar by parsing the value, falling back to the current time on
 * failure, then shows the picker for the requested method name. The picked moment is formatted
 * with the same pattern by callBackformatDate and sent back wrapped in a TimeValue. mAlertDialog
 * is shared across calls and blocks a new picker while the previous one is still showing.
 */
package com.telderix.ares.biz.widget.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.ares.biz.bean.BaseBridgeBean;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.biz.widget.time.view.DataCallBack;
import com.telderix.ares.biz.widget.time.view.DatePickerFragment;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.telderix.ares.utils.L;
import com.tencent.smtt.sdk.WebView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateBridgeWIdget extends BridgeWidgetList {

    public static final String TIME_PICKER = "biz.util.timepicker";

    public static final String DATE_PICKER = "biz.util.datepicker";

    public static final String DATE_TIME_PICKER = "biz.util.datetimepicker";

    /**
     * Holds the last dialog built for TIME_PICKER or DATE_PICKER and is kept between calls, so the
     * guard in handle can refuse a request while that dialog is on screen.
     */
    AlertDialog mAlertDialog;

    @Override
    public String[] onSaveMethodNames() {
        return new String[]{DATE_PICKER, TIME_PICKER};
    }

    @Override
    public BridgeWidget addWidget(final String methodName) {

        return new BridgeWidget() {
            @Override
            public String getHandlerName() {
                return methodName;
            }

            @Override
            public BridgeHandler getHandler(final WebView webView) {
                return new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            // A null result is answered with PARAM_ERROR, while any exception,
                            // from parsing or from handle, is answered with PARAM_FORMAT_ERROR.
                            TimePickerWidget timePicker = GsonHelper.getInstance().fromJson(data, TimePickerWidget.class);
                            if (timePicker != null) {

                                // getHandlerName returns the registered method name, which selects
                                // the case in handle's switch.
                                handle(timePicker, webView.getContext(), function, getHandlerName());
                            } else {
                                function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
                            }
                        } catch (Exception e) {
                            // A null or invalid pattern makes the SimpleDateFormat constructor in
                            // handle throw before any dialog is built, and that failure surfaces
                            // here.
                            e.printStackTrace();
                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
                        }
                    }
                };
            }

        };

    }

    private void handle(final TimePickerWidget timePicker, Context context, final CallBackFunction function, final String type) {
        // A request is dropped while the previous dialog is showing or the Activity is finishing,
        // and the page then gets no callback at all. A context that is not an Activity passes the
        // second test.
        if ((mAlertDialog == null || !mAlertDialog.isShowing()) && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {

            switch (type) {
                case TIME_PICKER:
                    final GregorianCalendar gregorianCalendar = new GregorianCalendar();
                    // With pattern "HH:mm" and value "09:30", parsing yields a Date on the epoch
                    // day at 09:30, so the picker opens at 09:30.
                    final DateFormat fmt = new SimpleDateFormat(timePicker.getFormat());
                    try {
                        // A null or unparseable value throws, is caught and printed, and leaves
                        // the calendar at the current time.
                        Date date = fmt.parse(timePicker.getValue());
                        gregorianCalendar.setTime(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The final true selects a 24-hour clock view.
                    mAlertDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            if (fmt != null) {
                                // The date part keeps the parsed or current day.
                                gregorianCalendar.set(Calendar.MINUTE, minute);
                                gregorianCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                // The result uses the request's own pattern, so picking 14:05 with
                                // "HH:mm" answers "14:05" and drops any date fields the pattern
                                // omits.
                                callBackformatDate(gregorianCalendar.getTime(), timePicker.getFormat(), function);
                            }
                        }
                    }, gregorianCalendar.get(Calendar.HOUR_OF_DAY), gregorianCalendar.get(Calendar.MINUTE), true);
                    break;
                case DATE_TIME_PICKER:
                    // This calendar is handed to DatePickerFragment, which writes the picked date
                    // and then the picked time into this same object before DataCallBack receives
                    // it.
                    final Calendar c = Calendar.getInstance();
                    final DateFormat sdf = new SimpleDateFormat(timePicker.getFormat());
                    try {
                        Date date = sdf.parse(timePicker.getValue());
                        c.setTime(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DatePickerFragment newFragment = new DatePickerFragment();
                    newFragment.setCalendar(c, new DataCallBack() {
                        @Override
                        public void getData(Calendar calendar) {
                            callBackformatDate(calendar.getTime(), timePicker.getFormat(), function);
                        }
                    });
                    // This cast needs an Activity context. Otherwise a ClassCastException reaches
                    // the handler's catch and the page gets PARAM_FORMAT_ERROR.
                    FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                    if (!(newFragment instanceof DialogFragment)) {
                        newFragment.show(fragmentManager, "date_picker");
                    } else {
                        // This path does not assign mAlertDialog, so the showing-dialog guard does
                        // not cover the fragment.
                        VdsAgent.showDialogFragment(newFragment, fragmentManager, "date_picker");
                    }
                    break;
                case DATE_PICKER:
                    final Calendar dateCalendar = Calendar.getInstance();
                    final DateFormat formatDate = new SimpleDateFormat(timePicker.getFormat());
                    try {
                        Date date = formatDate.parse(timePicker.getValue());
                        dateCalendar.setTime(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // DatePickerDialog uses zero-based months, the same as Calendar.MONTH, so the
                    // values are copied across without adjustment; picking March gives monthOfYear
                    // 2.
                    mAlertDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            // The time-of-day fields keep whatever was parsed or current, and only
                            // year, month and day change.
                            if (formatDate != null) {
                                dateCalendar.set(Calendar.YEAR, year);
                                dateCalendar.set(Calendar.MONTH, monthOfYear);
                                dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                callBackformatDate(dateCalendar.getTime(), timePicker.getFormat(), function);
                            }
                        }
                    }, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                            dateCalendar.get(Calendar.DAY_OF_MONTH));
                    break;
            }
            // Shows the dialog stored in mAlertDialog by handing it to VdsAgent.showDialog.
            if (mAlertDialog != null) {
                if (!(mAlertDialog instanceof AlertDialog)) {
                    mAlertDialog.show();
                } else {
                    VdsAgent.showDialog(mAlertDialog);
                }
            }
        }
    }

    /**
     * Called from each picker's listener after the user confirms. Each call builds its own
     * SimpleDateFormat from the pattern the page sent.
     */
    public void callBackformatDate(Date date, String formatStr, CallBackFunction function) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(formatStr);
            String str = format.format(date);
            L.d("date str = " + str);
            // The page receives a success response built from a TimeValue whose only field is
            // value.
            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new TimeValue(str)));
        } catch (Exception e) {
        }
    }

    private class TimeValue {
        public TimeValue(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Maps the request payload: format is a SimpleDateFormat pattern used both to parse value and
     * to format the result, and value is the initial moment written in that pattern.
     */
    private class TimePickerWidget extends BaseBridgeBean {

        private String format;

        private String value;

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

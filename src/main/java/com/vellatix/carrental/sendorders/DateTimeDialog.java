/*
 * Builds one AlertDialog holding a date picker above a 24-hour time picker, both preset from the
 * given date or from now. The dialog is made once in the constructor, and hideOrShow toggles that
 * same instance. OK reads both pickers into a Date through getDate and passes it to the listener,
 * while Cancel only closes the dialog.
 */
package com.vellatix.carrental.sendorders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期加时间（时、分）的选择对话框，点确定后把选中的时间交给监听器。
 */
public class DateTimeDialog {

    public interface MyOnDateSetListener {
        void onDateSet(Date date);
    }

    private AlertDialog mDialog;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private MyOnDateSetListener mListener;

    /**
     * @param date 初始显示的时间，为null时显示当前时间
     */
    public DateTimeDialog(Activity activity, Date date, MyOnDateSetListener listener) {
        mListener = listener;
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(activity);
        // Calendar.MONTH is 0-based, as DatePicker expects, so no offset is added; the null leaves
        // the picker without a change listener.
        mDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        mTimePicker = new TimePicker(activity);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        layout.addView(mDatePicker);
        layout.addView(mTimePicker);
        // Both pickers together can be taller than the screen.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);

        mDialog = new AlertDialog.Builder(activity)
                .setView(scrollView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener, OK just closes the dialog without a result.
                        if (mListener != null) {
                            mListener.onDateSet(getDate());
                        }
                    }
                })
                .create();
    }

    /**
     * 未显示时显示，已显示时关闭。
     */
    public void hideOrShow() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.show();
        }
    }

    private Date getDate() {
        // Clearing focus makes a number still being typed into a picker field count before the
        // values are read.
        mDatePicker.clearFocus();
        mTimePicker.clearFocus();
        Calendar c = Calendar.getInstance();
        // Seconds and milliseconds are zeroed, so a pick of 14:30 gives exactly 14:30:00.000
        // rather than carrying the current clock's seconds.
        c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}

package com.melneren.myyxapp.view.timeselect;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melneren.myyxapp.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker for a deadline: Show() opens a date dialog (today or later), and after a
 * date is chosen a 24-hour time dialog. The chosen time, as "yyyy-MM-dd HH:mm", is written into
 * the TextView and passed to the listener. A time that is not later than now is refused with a
 * toast and nothing is written.
 */
public class TimeSelectDialog {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private Activity activity;
    private TextView textView;
    private SelectTimeListener selectTimeListener;

    public interface SelectTimeListener {
        void selectTime(String currentTime);
    }

    /**
     * Each call returns a new picker, so nothing of an earlier Activity is kept.
     */
    public static TimeSelectDialog getInstance() {
        return new TimeSelectDialog();
    }

    private TimeSelectDialog() {
    }

    public void initCustomTimePicker(Activity activity, TextView textView, SelectTimeListener selectTimeListener) {
        this.activity = activity;
        this.textView = textView;
        this.selectTimeListener = selectTimeListener;
    }

    public void Show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 已选过时间时从该时间开始，否则从当前时间开始
        final Calendar calendar = Calendar.getInstance();
        if (textView != null) {
            try {
                calendar.setTime(format.parse(textView.getText().toString().trim()));
            } catch (ParseException e) {
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                showTimePicker(calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked. 1 s is taken off, because the minimum must not be
        // later than the date shown.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    private void showTimePicker(final Calendar calendar) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    ToastUtils.showShort("截止时间须晚于当前时间！");
                    return;
                }
                String time = format.format(calendar.getTime());
                if (textView != null) {
                    textView.setText(time);
                }
                if (selectTimeListener != null) {
                    selectTimeListener.selectTime(time);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }
}

/*
 * Builds an hour wheel, a ":" label and a minute wheel in one row, then turns the two selected
 * rows back into a time string. Each wheel's row index equals the value it shows, so getTime
 * formats the two positions directly. Both wheels share one listener, so when either wheel
 * settles, both are read and the whole time is reported. show() moves the wheels through
 * setSelectPosition, which reports nothing, so only the user's scrolling reaches the callback.
 */
package com.melneren.myyxapp.view.selecttime;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneren.myyxapp.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hour and minute picker ("HH:mm") made of two wheels side by side, hours 00–23 and minutes
 * 00–59. show(time) turns both wheels to the given time. Each time a wheel settles, the time now
 * shown is passed to the callback given to setLimitTime.
 */
public class DatePickerViewGroupHm extends LinearLayout {

    private WheelView wheelHour;
    private WheelView wheelMinute;
    private LimitTimeCallback limitTimeCallback;

    public interface LimitTimeCallback {
        void selectTime(String time);
    }

    public DatePickerViewGroupHm(Context context) {
        this(context, null);
    }

    public DatePickerViewGroupHm(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        List<String> hours = new ArrayList<>();
        // Row i holds i padded to two digits, so hour position 9 shows "09"; getTime depends on
        // this match.
        for (int i = 0; i < 24; i++) {
            hours.add(String.format(Locale.CHINA, "%02d", i));
        }
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.format(Locale.CHINA, "%02d", i));
        }

        wheelHour = new WheelView(context);
        wheelHour.setDataList(hours);
        // Zero width with weight 1 on both wheels splits the room left by the colon equally
        // between them.
        addView(wheelHour, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView tvColon = new TextView(context);
        tvColon.setText(":");
        tvColon.setTextColor(Color.parseColor("#333333"));
        tvColon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(tvColon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        wheelMinute = new WheelView(context);
        wheelMinute.setDataList(minutes);
        addView(wheelMinute, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // Only settled positions are reported; rows passing the middle during a scroll are
        // ignored.
        WheelView.OnScrollChangedListener listener = new WheelView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int currentIndex) {
            }

            @Override
            public void onScrollFinished(int currentIndex) {
                // Before setLimitTime is called, settles are dropped.
                if (limitTimeCallback != null) {
                    limitTimeCallback.selectTime(getTime());
                }
            }
        };
        wheelHour.setOnScrollChangedListener(listener);
        wheelMinute.setOnScrollChangedListener(listener);
    }

    /**
     * 设置选中时间变化的回调，返回 HH:mm
     */
    public void setLimitTime(LimitTimeCallback limitTimeCallback) {
        this.limitTimeCallback = limitTimeCallback;
    }

    /**
     * Turns the wheels to currentTime ("HH:mm") without calling back. A value that does not parse
     * leaves the wheels where they are.
     */
    public void show(String currentTime) {
        if (currentTime == null) {
            return;
        }
        // "9:5" gives hour 9 and minute 5; "09:30:00" also works, as parts after the second are
        // ignored.
        String[] parts = currentTime.trim().split(":");
        if (parts.length < 2) {
            return;
        }
        try {
            // Numbers outside a wheel are clamped by setSelectPosition, so "25:70" shows 23:59 and
            // "-1:05" shows 00:05.
            wheelHour.setSelectPosition(Integer.parseInt(parts[0].trim()));
            wheelMinute.setSelectPosition(Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private String getTime() {
        // Positions 9 and 5 give "09:05".
        return String.format(Locale.CHINA, "%02d:%02d", wheelHour.getSelectPosition(), wheelMinute.getSelectPosition());
    }
}

/*
 * Shows a bottom dialog for choosing a start time and an end time, then reports both strings to a
 * SelectTimeCallback. Tapping a start or end field highlights it, fills it with "00:00" if it is
 * still empty, and shows only that field's picker. Each picker's setLimitTime callback writes its
 * value back into the matching field and the text view. The confirm button parses both strings
 * with WheelTime.dateFormatHm and accepts only an end strictly after the start. The selection
 * button text stays grey until both fields hold a value.
 */
package com.melneren.myyxapp.view.selecttime;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.timeselect.WheelTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomDatePickerOrderTime {

    private Context context;
    private Dialog datePickerDialog;
    private TextView tv_start_time, tv_end_time, tv_cancle, tv_select;
    private DatePickerViewGroupHm view_start_time, view_end_time;
    /**
     * Empty means not chosen yet. These fields drive both the confirm validation and the confirm
     * button colour.
     */
    private String currentSelectStartTime = "";
    private String currentSelectEndTime = "";

    /**
     * Default values put into an empty field when its text view is first tapped. Because both
     * defaults are "00:00", accepting both without scrolling fails the equal-times check.
     */
    private String startDate = "00:00";
    private String endDate = "00:00";

    public void setSelectTimeCallback(SelectTimeCallback selectTimeCallback) {
        this.selectTimeCallback = selectTimeCallback;
    }

    public interface SelectTimeCallback {
        void selectTime(String structStartDate, String structEndDate);
    }

    private SelectTimeCallback selectTimeCallback;

    public CustomDatePickerOrderTime(Context context) {
        this.context = context;
        // initDialog has to run first, because initClick attaches listeners to the views it looks
        // up.
        initDialog();
        initClick();
    }

    private void initDialog() {
        // The dialog is built only once. The view lookups below run on every call, so they always
        // point at this dialog's views.
        if (datePickerDialog == null) {
            datePickerDialog = new Dialog(context, R.style.time_dialog);
            datePickerDialog.setCanceledOnTouchOutside(true);
            datePickerDialog.setCancelable(true);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.custom_date_picker_order_time);
            Window dialogWindow = datePickerDialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics d = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Makes the dialog as wide as the screen in pixels, anchored at the bottom by the
            // gravity above.
            lp.width = d.widthPixels;
            dialogWindow.setAttributes(lp);
        }
        tv_start_time = datePickerDialog.findViewById(R.id.tv_start_time);
        tv_end_time = datePickerDialog.findViewById(R.id.tv_end_time);
        tv_cancle = datePickerDialog.findViewById(R.id.tv_cancle);
        tv_select = datePickerDialog.findViewById(R.id.tv_select);
        view_start_time = datePickerDialog.findViewById(R.id.view_start_time);
        view_end_time = datePickerDialog.findViewById(R.id.view_end_time);
    }

    private void initClick() {
        tv_start_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                tv_start_time.setBackground(tv_start_time.getContext().getResources().getDrawable(R.drawable.shape_18_stroke_8cc63f));
                tv_end_time.setBackground(tv_start_time.getContext().getResources().getDrawable(R.drawable.shape_18_corner_ffffff));
                // The first tap fills an empty start field with "00:00" and refreshes the button
                // colour. Later taps keep the chosen value and reopen the picker on it.
                if (currentSelectStartTime.equals("")) {
                    currentSelectStartTime = startDate;
                    tv_start_time.setText(currentSelectStartTime);
                    judgeTrueButtonViewColor();
                }
                showTimeViewContainer(currentSelectStartTime, true);
            }
        });
        tv_end_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                tv_start_time.setBackground(tv_start_time.getContext().getResources().getDrawable(R.drawable.shape_18_corner_ffffff));
                tv_end_time.setBackground(tv_start_time.getContext().getResources().getDrawable(R.drawable.shape_18_stroke_8cc63f));
                // The end field follows the same rule, using endDate as its default.
                if (currentSelectEndTime.equals("")) {
                    currentSelectEndTime = endDate;
                    tv_end_time.setText(currentSelectEndTime);
                    judgeTrueButtonViewColor();
                }
                showTimeViewContainer(currentSelectEndTime, false);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be chosen; an empty one stops here with a toast, and the dialog
                // stays open.
                if (currentSelectStartTime.equals("")) {
                    ToastUtils.showShort("请选择开始日期！");
                    return;
                }
                if (currentSelectEndTime.equals("")) {
                    ToastUtils.showShort("请选择结束日期！");
                    return;
                }
                try {
                    Date dateTemp = WheelTime.dateFormatHm.parse(currentSelectStartTime);
                    Date dateTemp1 = WheelTime.dateFormatHm.parse(currentSelectEndTime);
                    long startTime = dateTemp.getTime();
                    long endTime = dateTemp1.getTime();
                    // Compares the parsed times in milliseconds. For example, start "08:00" with
                    // end "08:00" is rejected as equal, and end "07:30" is rejected as earlier.
                    // Start "08:00" with end "09:00" passes to the callback.
                    if (endTime == startTime) {
                        ToastUtils.showShort("结束日期不能等于开始日期！");
                        return;
                    }
                    if (endTime < startTime) {
                        ToastUtils.showShort("结束日期须大于开始日期！");
                        return;
                    }
                    if (selectTimeCallback != null) {
                        selectTimeCallback.selectTime(currentSelectStartTime, currentSelectEndTime);
                    }
                    // The dialog is closed only after every check passes, whether or not a
                    // callback is set.
                    datePickerDialog.dismiss();
                } catch (ParseException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("程序异常，请重新选择时间！");
                }
            }
        });
        view_start_time.setLimitTime(currentSelectStartTime -> {
            tv_start_time.setText(currentSelectStartTime);
            // The lambda parameter has the same name as the field, so the field is written through
            // this.
            this.currentSelectStartTime = currentSelectStartTime;
            judgeTrueButtonViewColor();
        });
        view_end_time.setLimitTime(currentSelectEndTime -> {
            tv_end_time.setText(currentSelectEndTime);
            this.currentSelectEndTime = currentSelectEndTime;
            judgeTrueButtonViewColor();
        });
    }

    public void showDialog() {
        // Calling this while the dialog is already showing does nothing; earlier choices stay,
        // because the fields are never reset.
        if (datePickerDialog != null && !datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
    }

    private void showTimeViewContainer(String currentTime, boolean isStartTimeVisible) {
        if (isStartTimeVisible) {
            // Only one picker is visible at a time. It is given the current value so it opens on
            // that value.
            view_start_time.setVisibility(View.VISIBLE);
            view_end_time.setVisibility(View.GONE);
            view_start_time.show(currentTime);
        } else {
            view_start_time.setVisibility(View.GONE);
            view_end_time.setVisibility(View.VISIBLE);
            view_end_time.show(currentTime);
        }
    }

    private void judgeTrueButtonViewColor() {
        // Grey (#999999) while either time is empty, green (#8cc63f) once both are set.
        tv_select.setTextColor(Color.parseColor(currentSelectStartTime.equals("") || currentSelectEndTime.equals("") ? "#999999" : "#8cc63f"));
    }

    private String dealShowTime(String orginTime) {
        // Takes the text before the first space, splits it on '-', and joins the first three
        // pieces with the 年, 月 and 日 suffixes. Input with fewer than three pieces throws
        // ArrayIndexOutOfBoundsException.
        String[] tempArray = orginTime.split(" ")[0].split("-");
        return tempArray[0] + "年" + tempArray[1] + "月" + tempArray[2] + "日";
    }

    /**
     * 验证是否是正常的日期格式
     */
    private boolean isValidDate(String date, String oFormat) {
        boolean convertSuccess = true;
        // 指定日期格式, 此地为中国格式
        SimpleDateFormat format = new SimpleDateFormat(oFormat, Locale.CHINA);
        try {
            // 设置lenient为false.
            format.setLenient(false);
            format.parse(date);
        } catch (Exception e) {
            // 如果throw java.text.ParseException或者NullPointerException,
            // 就说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }

}

package com.melneren.myyxapp.view.selecttime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Picker for one attendance slot: a start and end time ("HH:mm") plus the way of recovering.
 * The times are picked in CustomDatePickerOrderTime, which already checks that the end is later
 * than the start; then a short list asks for the type, "1" for 步行 and "2" for 上门, which are the
 * codes RecoverSettingTimeAdapter.addTime and GetApiJsonUtils.getWorkTimeJson use.
 */
public class CustomDatePickerWorkTime {

    private static final String[] TYPE_NAMES = {"步行", "上门"};
    private static final String[] TYPE_CODES = {"1", "2"};

    private Context context;
    private CustomDatePickerOrderTime timePicker;
    private SelectTimeCallback selectTimeCallback;

    public interface SelectTimeCallback {
        void selectTime(String startTime, String endTime, String type);
    }

    public CustomDatePickerWorkTime(Context context) {
        this.context = context;
        timePicker = new CustomDatePickerOrderTime(context);
        timePicker.setSelectTimeCallback(new CustomDatePickerOrderTime.SelectTimeCallback() {
            @Override
            public void selectTime(String structStartDate, String structEndDate) {
                selectType(structStartDate, structEndDate);
            }
        });
    }

    public void setSelectTimeCallback(SelectTimeCallback selectTimeCallback) {
        this.selectTimeCallback = selectTimeCallback;
    }

    public void showDialog() {
        timePicker.showDialog();
    }

    private void selectType(final String startTime, final String endTime) {
        new AlertDialog.Builder(context)
                .setTitle("请选择回收方式")
                .setItems(TYPE_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectTimeCallback != null) {
                            selectTimeCallback.selectTime(startTime, endTime, TYPE_CODES[which]);
                        }
                    }
                })
                .show();
    }
}

/*
 * Shows a bottom-anchored dialog confirming that a withdrawal request was submitted; it loads no
 * data, and both the backdrop and the OK button close it.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

/**
 * @Description: 提现申请提交成功以后的弹框
 */
public class GetMoneySuccessPop extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Full width with a wrap-content height (-2), and the bottom gravity places the panel at
        // the bottom of the screen.
        window.setLayout(-1, -2);
        window.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.pop_get_money_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The backdrop and tv_ok both only dismiss the dialog.
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
    }
}

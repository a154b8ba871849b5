/*
 * Shows a centred dialog that lists the given points as numbered text rows, with a background area
 * and a confirm button that both close it. The list comes in through the constructor and lives
 * only in a field, so onViewCreated dismisses the dialog when it is null. Each row is built by
 * Apputils.creatTextview and added to the PicGroupLayoutGroup with id group_address.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.util.List;

/**
 * 疫情防控中  社区内的弹窗
 */
public class VillageInnerRecoverPop extends DialogFragment {
    private List<String> sortPoints;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Full width but only as tall as its content, centred on screen, unlike the full-screen
        // dialogs in this package.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_recover_inner_village,container,false);
    }

    /**
     * The system recreates a shown dialog through this constructor; such a dialog has no points and
     * closes itself.
     */
    public VillageInnerRecoverPop() {
    }

    /**
     * An empty list shows no rows.
     */
    public VillageInnerRecoverPop(List<String> sortPoints) {
        this.sortPoints = sortPoints;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning right after dismiss means no listener or row is built without a list.
        if (sortPoints == null) {
            dismiss();
            return;
        }
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        PicGroupLayoutGroup groupLayoutGroup=view.findViewById(R.id.group_address);
        // One LayoutParams object is shared by every row: full width, with the height
        // DensityUtil.dip2px returns for 20.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil.dip2px(getContext(),20));
        // Rows are numbered from 1 in list order, so ["A", "B"] gives "1.A" and "2.B";
        // getContext() is cast to Activity, so the host must be one.
        for (int index = 0; index < sortPoints.size(); index++) {
                groupLayoutGroup.addView(Apputils.creatTextview(((Activity) getContext()), (index + 1) +"."+ sortPoints.get(index),
                        0, 14, Color.parseColor("#707070"), null, 2, Gravity.CENTER_VERTICAL), layoutParams);
            }
        // Confirming only closes the dialog; nothing is reported back.
        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
    }
}

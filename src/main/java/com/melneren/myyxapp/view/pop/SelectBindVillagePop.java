/*
 * Bottom dialog for picking one village from a list on a wheel. The caller creates it, calls
 * showPop to hand over the list and callback, then shows it as a DialogFragment. onViewCreated
 * fills the wheel with each item's name and records the wheel position in index whenever scrolling
 * stops. Confirm passes the id and name at that index to selectVillage and closes the dialog.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.IdentidyBindVillageBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectBindVillagePop extends DialogFragment {
    /**
     * Set only through showPop and not saved in arguments. If the system recreates the fragment,
     * it is null and the dialog closes itself in onViewCreated.
     */
    private List<IdentidyBindVillageBean> listData;
    private ClickCallback clickCallback;
    /**
     * Position from the last finished scroll; it starts at 0, so confirming without scrolling
     * picks the first item.
     */
    private int index = 0;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds a plain Dialog with the app's dialog_theme_bottom2top style.
        return new Dialog(getContext(), R.style.dialog_theme_bottom2top);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sizes the window to full width and content height, pinned to the bottom of the screen.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.pop_select_village, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guards against being shown without showPop, or after recreation, by closing at once.
        if (listData == null) {
            dismiss();
            return;
        }
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        WheelView wheelView = (WheelView) view.findViewById(R.id.view_dong);
        // Names are added in list order, so a wheel position maps directly to the same index in
        // listData.
        List<String> list = new ArrayList<>();
        for(int i = 0; i < listData.size(); i++){
            list.add(listData.get(i).name);
        }

        wheelView.setDataList(list);
        wheelView.setOnScrollChangedListener(new WheelView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y) {

            }

            @Override
            public void onScrollFinished(int position) {
                // Only finished scrolls update index; intermediate movement is ignored.
                index = position;
            }
        });
        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // listData.get(index) needs a non-empty list; with three villages and the wheel
                // stopped at 2, the third item's id and name are sent.
                if (clickCallback != null) {
                    clickCallback.selectVillage(listData.get(index).id, listData.get(index).name);
                    dismiss();
                }
            }
        });
    }

    /**
     * Must be called before the dialog is shown, since onViewCreated reads both fields. Returns
     * this so the call can be chained.
     */
    public SelectBindVillagePop showPop(List<IdentidyBindVillageBean> listData, ClickCallback clickCallback) {
        this.listData = listData;
        this.clickCallback = clickCallback;
        return this;
    }

    public interface ClickCallback {
        void selectVillage(String id, String name);
    }
}

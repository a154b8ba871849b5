/*
 * Bottom dialog for picking one recover type from a list on a wheel. The caller creates it, calls
 * showPop with the list and callback, then shows it as a DialogFragment. onViewCreated fills the
 * wheel with each item's name and keeps the last settled wheel position in index. Confirm reports
 * the name, id and whole bean at that index through selectType. It does not close the dialog; it
 * stays open until cancel or the top strip is tapped.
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
import com.melneren.myyxapp.entity.RecoverTypeListBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectCanRecoverTypePop extends DialogFragment {
    /**
     * Only assigned by showPop and not kept across recreation, so a recreated fragment sees null
     * and closes itself.
     */
    private List<RecoverTypeListBean> listData;
    private ClickCallback clickCallback;
    /**
     * Starts at 0, so confirming without scrolling selects the first type.
     */
    private int index = 0;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the app's dialog_theme_bottom2top style for the dialog.
        return new Dialog(getContext(), R.style.dialog_theme_bottom2top);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Full-width, content-height window placed at the bottom.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.pop_select_recover_type, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without data there is nothing to show, so the dialog closes before any view wiring.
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
        // Same order as listData, so wheel positions index straight into it.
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
                // Updated only when scrolling finishes; onScrollChanged is left empty.
                index = position;
            }
        });
        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Requires a non-empty list for get(index). For example, with the wheel stopped at
                // 1, the second bean is sent along with its name and id.
                if (clickCallback != null) {
                    clickCallback.selectType(listData.get(index).name, listData.get(index).id, listData.get(index));
                }
            }
        });
    }

    /**
     * Call before showing, because onViewCreated depends on both fields; returns this for
     * chaining.
     */
    public SelectCanRecoverTypePop showPop(List<RecoverTypeListBean> listData, ClickCallback clickCallback) {
        this.listData = listData;
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * bean is the same list element whose name and id are passed first, so callers can read any
     * other fields from it.
     */
    public interface ClickCallback {
        void selectType(String txt, String id, RecoverTypeListBean bean);
    }
}

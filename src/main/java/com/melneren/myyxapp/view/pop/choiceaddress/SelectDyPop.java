/*
 * Shows a bottom-sheet wheel picker for choosing one VillageGridBean entry, with each entry's
 * value run through Apputils.changeChinese as the wheel text. showPop supplies the list and the
 * callback. onViewCreated fills the wheel, records where scrolling stops, and on confirm reports
 * the raw name, value and position, then closes. A null list closes the sheet at once, and an
 * empty list shows a no-data toast and leaves confirm unwired.
 */
package com.melneren.myyxapp.view.pop.choiceaddress;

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
import com.melneren.myyxapp.entity.VillageGridBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectDyPop extends DialogFragment {
    private List<VillageGridBean> listData;
    /**
     * Position of the selected entry. It changes only when the wheel stops scrolling, so
     * confirming without scrolling reports entry 0.
     */
    private int index = 0;

    private ClickCallback clickCallback;

    public SelectDyPop() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(),R.style.dialog_theme_bottom2top);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        return inflater.inflate(R.layout.pop_select_dy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

        WheelView viewDy = view.findViewById(R.id.view_dy);
        List<String> mList = new ArrayList<>();
        for(int i=0;i<listData.size();i++){
            // The wheel shows the converted text, but the callback receives the unconverted value,
            // so the shown text and the reported value can differ.
            mList.add(Apputils.changeChinese(listData.get(i).value));
        }

        // Returning here skips the wheel setup and the confirm listener, so only the top area and
        // cancel respond.
        if (mList.size() == 0) {
            ToastUtils.showShort("暂无数据");
            return;
        }

        viewDy.setDataList(mList);
        viewDy.setOnScrollChangedListener(new WheelView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int currentPosition) {

            }

            @Override
            public void onScrollFinished(int currentIndex) {
                // Only the position where scrolling stops is kept; positions passed during the
                // scroll are ignored.
                index = currentIndex;
            }
        });

        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    // The name is passed as clickContent, the value as clickIndex, and then the
                    // position. With no callback the tap does nothing and the sheet stays open.
                    clickCallback.clickTrue(listData.get(index).name,listData.get(index).value,index);
                    dismiss();
                }
            }
        });
    }

    /**
     * Both must be set before the sheet is shown, because onViewCreated reads them. Returns this
     * so the call can be chained.
     */
    public SelectDyPop showPop(List<VillageGridBean> listData, ClickCallback clickCallback) {
        this.listData = listData;
        this.clickCallback = clickCallback;
        return SelectDyPop.this;
    }

    public interface ClickCallback {
        void clickTrue(String clickContent, String clickIndex,int index);
    }
}

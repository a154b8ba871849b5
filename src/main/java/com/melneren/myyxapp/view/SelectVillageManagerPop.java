/*
 * A bottom-anchored dialog lets the user pick one of the villages they have joined from a wheel,
 * then passes the chosen village name, id and room number to a callback. The caller must hand over
 * the list and the callback through showPop before the view is created. onViewCreated builds one
 * wheel label per list entry, in list order. That one-to-one order lets the wheel position saved
 * in index pick the matching entry in listData when the confirm button is tapped.
 */
package com.melneren.myyxapp.view;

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
import com.melneren.myyxapp.entity.GetJoinedVillageBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectVillageManagerPop extends DialogFragment {

    private List<GetJoinedVillageBean> listData;
    /**
     * Wheel position of the current choice. It only changes when a scroll finishes, so confirming
     * without scrolling picks entry 0.
     */
    private int index = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_bottom2top);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is non-null here because the fragment creates its dialog before calling
        // onCreateView.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.pop_select_village_manager, container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // listData is set only by showPop and is not saved in the instance-state bundle, so a
        // fragment shown without it closes at once.
        if (listData == null) {
            dismiss();
            return;
        }

        // Tapping the area above the panel or Cancel closes the dialog without calling the
        // callback.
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

        WheelView wheelDong = view.findViewById(R.id.view_dong);

        List<String> tempList = new ArrayList<>();
        for (int i=0;i<listData.size();i++){
            String temVillageName = listData.get(i).villageName;
            // Names longer than six characters are cut, e.g. "ABCDEFGH" with room "301" becomes
            // "ABCDEF...：301"; names of six or fewer characters stay whole.
            if(temVillageName.length()>6){
                String temVillageShort = temVillageName.substring(0,6);
                temVillageName = temVillageShort+"...";
            }
            tempList.add(temVillageName+"："+listData.get(i).roomNo);
        }
        // On an empty list a toast is shown and the dialog stays open, with no wheel data and no
        // confirm listener.
        if(tempList.size()==0){
            ToastUtils.showShort("暂无数据");
            return;
        }
        wheelDong.setDataList(tempList);
        wheelDong.setOnScrollChangedListener(new WheelView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int i) {
            }

            @Override
            public void onScrollFinished(int i) {
                // Intermediate scroll positions are ignored; only the resting position is kept.
                index = i;
            }
        });

        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // With no callback set, confirm does nothing and the dialog stays open.
                if(clickCallback!=null){
                    clickCallback.clickTrue(listData.get(index).villageName,String.valueOf(listData.get(index).villageId),listData.get(index).roomNo);
                    dismiss();
                }
            }
        });
    }

    /**
     * Must be called before the view is created; without list data onViewCreated dismisses the
     * dialog.
     */
    public SelectVillageManagerPop showPop(List<GetJoinedVillageBean> listData, ClickCallback clickCallback){
        // Returns this so the caller can chain a show call.
        this.listData = listData;
        this.clickCallback = clickCallback;
        return this;
    }

    private ClickCallback clickCallback;

    public interface ClickCallback {
        void clickTrue(String villageName,String villageId,String roomNo);
    }
}

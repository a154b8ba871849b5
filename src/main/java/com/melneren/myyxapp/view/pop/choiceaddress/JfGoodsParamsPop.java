/*
 * Shows a bottom sheet that lists a goods item's attributes, one row per entry with the attribute
 * name beside its value. showDate must supply the list before the sheet is shown; without a list
 * the sheet closes itself as soon as its view is built. The top area and the cancel button both
 * only dismiss, and there is no confirm action.
 */
package com.melneren.myyxapp.view.pop.choiceaddress;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.GoodsDetailsBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.util.List;

public class JfGoodsParamsPop extends DialogFragment {
    /**
     * Set only by showDate, so it is null when the fragment is created any other way, and
     * onViewCreated then closes the sheet.
     */
    private List<GoodsDetailsBean.AttributeBean> listData;

    private int index = 0;

    public JfGoodsParamsPop() {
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

        return inflater.inflate(R.layout.pop_jf_goods_params, container, false);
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

        // A single layout-params object is shared by all rows: full width, with the height taken
        // from the content.
        PicGroupLayoutGroup groupParams = (PicGroupLayoutGroup)view.findViewById(R.id.group_params);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        for(int i=0;i<listData.size();i++){
            // The row is inflated without a parent, so its size comes from lp when it is added to
            // the group, not from its own root attributes.
            View goodsParamsView = LayoutInflater.from(getContext()).inflate(R.layout.item_jf_goods_params, null,false);

            TextView tvTitle = goodsParamsView.findViewById(R.id.tv_title);
            // A colon and a space follow the title, so an attribute Size shows as "Size: " beside
            // its value. An empty list leaves the group empty, but the sheet still shows.
            tvTitle.setText(listData.get(i).attribute + ": ");

            TextView tvContent = goodsParamsView.findViewById(R.id.tv_content);
            tvContent.setText(listData.get(i).value);
            groupParams.addView(goodsParamsView,lp);
        }
    }

    /**
     * Returns this so the call can be chained before showing.
     */
    public JfGoodsParamsPop showDate(List<GoodsDetailsBean.AttributeBean> listData) {
        this.listData = listData;

        return JfGoodsParamsPop.this;
    }
}

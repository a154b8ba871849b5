/*
 * Shows a centred confirmation dialog that sums up a recycling order: the chosen type labels as a
 * grid of green chips, a packaging notice only when one is needed, and the estimated weight in
 * kilograms. The three-argument constructor supplies the data and setClickCallback supplies the
 * callback, both before the dialog is shown, and onViewCreated reads them to build the view.
 * Tapping the top area or cancel only closes the dialog, while confirm calls trueOrder and then
 * closes.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.graphics.Color;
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
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.util.HashMap;
import java.util.Map;

//回收详情弹窗
public class VillageRecoverDetailsPop extends DialogFragment {
    /**
     * Only the keys become chips and the values are not read here. HashMap iteration order is
     * unspecified, so the chip order can differ from insertion order.
     */
    private HashMap<String,String> mapSelectType = new HashMap<>();

    private boolean needPackage;//是否需要包装
    private String lengthRecover = "";//预估重量

    /**
     * Set through setClickCallback; if it is still null when the view is built, the dialog closes
     * at once.
     */
    private ClickCallback clickCallback;

    /**
     * The system recreates a shown dialog through this constructor; such a dialog has no
     * order to confirm and closes itself.
     */
    public VillageRecoverDetailsPop() {
    }

    public VillageRecoverDetailsPop(HashMap<String,String> mapSelectType, String lengthRecover, boolean needPackage){
        this.needPackage = needPackage;
        this.mapSelectType = mapSelectType;
        this.lengthRecover = lengthRecover;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(),R.style.dialog_theme_center_dispay);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is non-null here because onCreateDialog has already run. The window is
        // stretched to full width and centred before the content is inflated.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_recover_inner_village_details, container ,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (clickCallback == null) {
            dismiss();
            return;
        }
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        // Each chip is 32dp tall and a third of the width left after taking 113dp off the screen
        // width. For example, on a 1080px screen where 113dp is 339px, each chip is (1080 - 339) /
        // 3 = 247px, and integer division drops any remainder.
        PicGroupLayoutGroup groupLayoutGroup = view.findViewById(R.id.group_recover_type);
        //创建一个宽高的lp
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                (Apputils.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(),113))/3,
                DensityUtil.dip2px(getContext(),32));
        for(Map.Entry<String,String> entry : mapSelectType.entrySet()){
            // Each chip shows its map key in white at size 14 on the rounded green drawable, and
            // every chip shares the same layout params.
            TextView tvThis = Apputils.creatTextview(getActivity(),entry.getKey(),0,14,Color.parseColor("#ffffff")
                    ,getResources().getDrawable(R.drawable.shape_8_corner_8cc63f),1,Gravity.CENTER);
            groupLayoutGroup.addView(tvThis,layoutParams);
        }

        TextView tvNeekPackage = view.findViewById(R.id.tv_need_package);
        tvNeekPackage.setVisibility(needPackage?View.VISIBLE:View.GONE);

        TextView tvHieght = view.findViewById(R.id.tv_height);
        // A weight that Apputils.isEmpty reports as empty is shown as 0, so the text never has a
        // blank before the unit.
        tvHieght.setText("预估重量：" + (Apputils.isEmpty(lengthRecover)?"0":lengthRecover) + "公斤");

        view.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // trueOrder always receives an empty string, and the dialog closes after the
                // callback returns.
                if (clickCallback != null) {
                    clickCallback.trueOrder("");
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained onto the constructor before showing.
     */
    public VillageRecoverDetailsPop setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public interface ClickCallback{
        void trueOrder(String conetent);
    }
}

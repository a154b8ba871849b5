/*
 * Lists the recycling categories and their per-kilogram prices for one shop in a centered dialog.
 * The shop id comes through the constructor; onViewCreated closes the dialog when there is none,
 * and otherwise wires the close buttons and starts the request. A successful reply adds one
 * inflated row per category to group_item_details. The request is tagged with the dialog, and
 * onDestroyView cancels it by that tag.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.RecoverTypeListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.util.List;

/**
 * Describe:查看抢维金详情
 */
public class GrabgeMoneyDetailsPop extends DialogFragment {

    /**
     * Rows are appended here and never cleared, so each successful reply adds to what is already
     * shown.
     */
    private PicGroupLayoutGroup group_item_details;
    /**
     * A boxed Integer, so that null can mean no shop was given.
     */
    private Integer shopId;

    /**
     * The system recreates a shown dialog through this constructor; such a dialog has no shop and
     * closes itself.
     */
    public GrabgeMoneyDetailsPop() {
    }

    /**
     * @param shopId 传入 -1 时请求中的 shopId 为空
     */
    public GrabgeMoneyDetailsPop(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Full width, wrap-content height, centered vertically.
        window.setLayout(-1, -2);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_look_recover_village_money_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here also skips the request, so nothing touches the views of a dialog that is
        // closing.
        if (shopId == null) {
            dismiss();
            return;
        }

        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        group_item_details = (PicGroupLayoutGroup) view.findViewById(R.id.group_item_details);

        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        getRecoverGrabgeMoneyDetails();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes after the dialog closed has no views or context left to fill.
        OkGo.getInstance().cancelTag(this);
    }

    private void getRecoverGrabgeMoneyDetails() {

        // A shopId of 12 is sent as "12", while -1 is sent as ""; catalogName is always sent
        // empty.
        OkGo.<ResponseDataModel<List<RecoverTypeListBean>>>get(HttpAddress.RECOVER_TYPE_LIST_GET).tag(this).params("shopId", (shopId == -1) ? ("") : String.valueOf(shopId)).params("catalogName", "").execute(new JsonCallback<ResponseDataModel<List<RecoverTypeListBean>>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<List<RecoverTypeListBean>>> response) {

                if (response.body() != null && response.body().errno == 0) {

                    // Each row is 36dp tall, converted to pixels, and fills the container's width.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(getContext(), 36));

                    // One row per entry; the separator is hidden on the last row, so 3 entries
                    // show 2 separators.
                    for (int i = 0; i < response.body().data.size(); i++) {
                        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_recover_money_details, null, false);
                        ((TextView) view1.findViewById(R.id.tv_name)).setText(response.body().data.get(i).name);
                        TextView tvMoneyGodoor = (TextView) view1.findViewById(R.id.tv_money_godoor);
                        String customerRecoveryPrice = response.body().data.get(i).customerRecoveryPrice;
                        // An empty price shows a prompt to bind a recycling station instead of a
                        // number.
                        if (Apputils.isEmpty(customerRecoveryPrice)) {
                            tvMoneyGodoor.setText("请绑定回收服务站");
                        } else {
                            // The price goes through multiplyOrDivideBackString with "10" and true
                            // before the unit 元/公斤 is appended.
                            tvMoneyGodoor.setText(Apputils.multiplyOrDivideBackString(customerRecoveryPrice, "10", true) + "元/公斤");
                        }
                        ((TextView) view1.findViewById(R.id.tv_line)).setVisibility((i == response.body().data.size() - 1) ? (View.GONE) : (View.VISIBLE));
                        group_item_details.addView(view1, layoutParams);
                    }

                } else {
                    // Any non-zero errno shows the server's errmsg, and no rows are added.
                    Apputils.toastApiError(response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<List<RecoverTypeListBean>>> response) {
                // Transport or parse failures show a toast with no message.
                Apputils.toastApiError(null);
            }
        });
    }
}

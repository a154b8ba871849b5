/*
 * Shows a centered dialog listing the recovery details of one order, loaded from the server by
 * order number. onCreateDialog builds the themed dialog, onCreateView sizes its window and
 * inflates the layout, and onViewCreated binds the close buttons and view fields before starting
 * the request. The reply fills the row container and the green energy and total amount texts,
 * either from one packaged row or from one row per sorted item. The request is tagged with the
 * fragment so onDestroyView can cancel a reply that is still pending.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.OrderRecoverDetailsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

//查看小区内回收详情
public class LookVillageRecoverDetailsPop extends DialogFragment {

    private TextView tv_gp_value, tv_money_all;
    private PicGroupLayoutGroup group_item_details;
    private String orderNumber;

    /**
     * The system recreates a shown dialog through this constructor; such a dialog has no
     * order number and closes itself.
     */
    public LookVillageRecoverDetailsPop() {
    }

    public LookVillageRecoverDetailsPop(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is already set here because DialogFragment builds the dialog in
        // onCreateDialog before it calls onCreateView; the window is made screen wide, as tall as
        // its content, and centered.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_look_recover_village_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here also skips the listeners and the request, so a null order number never
        // reaches the request URL.
        if (orderNumber == null) {
            dismiss();
            return;
        }
        // The top background area and the confirm button do the same thing: they only close the
        // dialog.
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        tv_gp_value = view.findViewById(R.id.tv_gp_value);
        tv_money_all = view.findViewById(R.id.tv_money_all);
        group_item_details = view.findViewById(R.id.group_item_details);
        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        // Called last so that the three view fields are bound before the reply writes to them.
        getRecoverGrabgeOrder();//查看回收详情
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes after the dialog closed has no views or context left to fill.
        OkGo.getInstance().cancelTag(this);
    }

    //查看回收详情
    private void getRecoverGrabgeOrder() {
        // The order number is used twice: in the path before "/items" and again as the orderNo
        // query parameter.
        OkGo.<ResponseDataModel<OrderRecoverDetailsBean>>get(HttpAddress.ORDER_RECOVER_ITEM_DETAILS + orderNumber + "/items")
                .tag(this)
                .params("orderNo", orderNumber)
                .execute(new JsonCallback<ResponseDataModel<OrderRecoverDetailsBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<OrderRecoverDetailsBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                            return;
                        }
                        // One LayoutParams is shared by every row: full width, and 36dp converted
                        // to pixels for the current screen density.
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtil.dip2px(getContext(), 36f));
                        OrderRecoverDetailsBean data = response.body().data;
                        // A packaged order gets a single row with "/" as its weight and no
                        // separator, since it is the only row, and both totals come straight from
                        // data.price and data.gp.
                        if (data.isPackage) {//打包回收
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_layout_recover_details, null, false);
                            ((TextView) view.findViewById(R.id.tv_name)).setText("打包回收");
                            ((TextView) view.findViewById(R.id.tv_weight)).setText("/");
                            ((TextView) view.findViewById(R.id.tv_money)).setText(Apputils.multiplyOrDivide(String.valueOf(data.price), "100", false) + "元");
                            ((TextView) view.findViewById(R.id.tv_line)).setVisibility(View.GONE);
                            group_item_details.addView(view, params);
                            tv_gp_value.setText("可获绿能：" + data.gp);
                            tv_money_all.setText("回收总金额：" + Apputils.multiplyOrDivide(String.valueOf(data.price), "100", false) + "元");
                        } else {//分类回收
                            // Totals are summed as raw ints across the items and converted only
                            // once at the end; for example item prices 150 and 250 give 400, and
                            // gp values 3 and 5 give 8.
                            int orderTotalPrice = 0;
                            int orderTotalGp = 0;
                            // The separator is hidden only on the last row; with three items, rows
                            // 0 and 1 show it and row 2 hides it.
                            for (int i = 0; i < data.items.size(); i++) {
                                // Each item's weight is passed to multiplyOrDivide with "1000" and
                                // shown in 公斤, and its price with "100" and shown in 元, the same
                                // call used for the total.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_layout_recover_details, null, false);
                                ((TextView) view.findViewById(R.id.tv_name)).setText(data.items.get(i).catalogName);
                                ((TextView) view.findViewById(R.id.tv_weight)).setText(Apputils.multiplyOrDivide(data.items.get(i).weight, "1000", false) + "公斤");
                                ((TextView) view.findViewById(R.id.tv_money)).setText(Apputils.multiplyOrDivide(String.valueOf(data.items.get(i).price), "100", false) + "元");
                                ((TextView) view.findViewById(R.id.tv_line)).setVisibility(i == data.items.size() - 1 ? View.GONE : View.VISIBLE);
                                group_item_details.addView(view, params);
                                orderTotalGp += data.items.get(i).gp;
                                orderTotalPrice += data.items.get(i).price;
                            }
                            tv_gp_value.setText("可获绿能：" + orderTotalGp);//可获得的绿能
                            tv_money_all.setText("回收总金额：" + Apputils.multiplyOrDivide(String.valueOf(orderTotalPrice), "100", false) + "元");//回收总金额
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<OrderRecoverDetailsBean>> response) {
                        // A network or parse failure shows the generic API error toast with no
                        // message and leaves the row list empty.
                        Apputils.toastApiError(null);
                    }
                });
    }

}

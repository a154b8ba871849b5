/*
 * Shows the details of a recycling order so the user can confirm or reject it. initView reads the
 * order number from the launching intent and fetches the order's items. addRecoverItem then
 * renders one row per item, plus the totals. The cancel button rolls the order back and closes the
 * screen. The confirm button opens SelectRecoverTxTypePop, and the payout type chosen there sends
 * one of three PUT requests. Each payout request, on success, hides the deal buttons and shows
 * GetMoneySuccessPop. dataBean is the state shared between the fetch and the confirm button.
 */
package com.melneren.myyxapp.uiuser.village.recovergrabge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.OrderRecoverDetailsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.pop.GetMoneySuccessPop;
import com.melneren.myyxapp.view.pop.SelectRecoverTxTypePop;

public class TrueRecoverInfoActivity extends BaseTitleActivity {

    /**
     * Intent extra key for the order number. The launching intent must carry an extras bundle
     * holding it, because initView calls getExtras() directly.
     */
    public static final String ORDER_NUM = "ORDER_NUM";

    private TextView tv_true, tv_cancel, tv_gp_value, tv_money_all;
    private LinearLayout ll_deal_layout;
    private PicGroupLayoutGroup group_item_details;

    private String orderNum;
    private SelectRecoverTxTypePop selectRecoverTxTypePop;
    private GetMoneySuccessPop getMoneySuccessPop;
    /**
     * Stays null until the detail request succeeds with errno 0. The confirm button checks it so
     * the payout popup never opens without price and gp values.
     */
    private OrderRecoverDetailsBean dataBean;

    @Override
    protected int getViewId() {
        return R.layout.activity_true_recover_info;
    }

    @Override
    protected String setTitle() {
        return "请确认回收信息";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Read before the fetch, because getRecoverGrabgeOrder builds its URL and its orderNo
        // parameter from this field.
        orderNum = getIntent().getExtras().getString(ORDER_NUM);
        tv_true = (TextView) findViewById(R.id.tv_true);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_gp_value = (TextView) findViewById(R.id.tv_gp_value);
        tv_money_all = (TextView) findViewById(R.id.tv_money_all);
        ll_deal_layout = (LinearLayout) findViewById(R.id.ll_deal_layout);
        group_item_details = (PicGroupLayoutGroup) findViewById(R.id.group_item_details);
        getRecoverGrabgeOrder();
    }

    @Override
    protected void click() {
        tv_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                noAggreeOrder();
            }
        });
        tv_true.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Covers a failed or unfinished detail request: the user gets a toast and no popup
                // is built.
                if (dataBean == null) {
                    ToastUtils.showShort("网络异常,暂未获取到订单信息");
                    return;
                }
                // A new popup is created on each confirm tap. It is kept in a field so onResume
                // can reach whichever one is currently shown.
                selectRecoverTxTypePop = new SelectRecoverTxTypePop();
                // The order-level price goes through Apputils.multiplyOrDivide with factor "100",
                // the same conversion used for the displayed amounts. Each callback maps one
                // payout choice to its own PUT request.
                selectRecoverTxTypePop.showPop(Apputils.multiplyOrDivide(String.valueOf(dataBean.price), "100", false), dataBean.gp, new SelectRecoverTxTypePop.ClickCallback() {
                    @Override
                    public void moneyTx() {
                        aggreeMoneyTxOrder();
                    }

                    @Override
                    public void jfTx() {
                        aggreeJfTxOrder();
                    }

                    @Override
                    public void threePlatTx() {
                        aggreeThreeTxOrder();
                    }
                });
                selectRecoverTxTypePop.show(getSupportFragmentManager(), "selecttxtype");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while a popup exists and is visible, so queryAuthChannel is re-run when the
        // user comes back to this screen with the payout choice still open.
        if (selectRecoverTxTypePop != null && selectRecoverTxTypePop.isVisible()) {
            selectRecoverTxTypePop.queryAuthChannel();
        }
    }

    /**
     * GET on ORDER_RECOVER_ITEM_DETAILS + orderNum + "/items", with orderNo also sent as a query
     * parameter. tag(this) links the request to this activity in OkGo.
     */
    private void getRecoverGrabgeOrder() {
        OkGo.<ResponseDataModel<OrderRecoverDetailsBean>>get(HttpAddress.ORDER_RECOVER_ITEM_DETAILS + orderNum + "/items")
                .tag(this)
                .params("orderNo", orderNum)
                .execute(new DialogCallback<ResponseDataModel<OrderRecoverDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<OrderRecoverDetailsBean>> response) {
                        // Only errno 0 counts as success. Any other errno shows the server's
                        // errmsg, and a missing body passes null to toastApiError.
                        if (response.body() != null && response.body().errno == 0) {
                            // Stored before rendering so the confirm button works even though
                            // addRecoverItem only builds views.
                            dataBean = response.body().data;
                            addRecoverItem(response.body().data);
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<OrderRecoverDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * PUT to the rollback endpoint for this order. On success the screen closes, since the order
     * can no longer be confirmed here.
     */
    private void noAggreeOrder() {
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.NO_AGGREE_RECOVER_ORDER + orderNum + "/rollback")
                .tag(this)
                .params("orderNo", orderNum)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("订单信息有误，已驳回,请重新扫描回收人员的二维码");
                            // Closes the screen only after the server accepts the rollback. On
                            // failure the user stays on the screen and can try again or confirm.
                            finishSelf();
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * One of three payout requests. It and the cash and credit variants differ only in the
     * endpoint suffix, and all three share the same success and failure handling.
     */
    private void aggreeThreeTxOrder() {
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.TRUE_RECOVER_MONEY + orderNum + "/get-paid")
                .tag(this)
                .params("orderNo", orderNum)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            // Hiding the confirm and cancel row stops the user from paying out or
                            // rolling back the same order again after success.
                            ll_deal_layout.setVisibility(View.GONE);
                            getMoneySuccessPop = new GetMoneySuccessPop();
                            getMoneySuccessPop.show(getSupportFragmentManager(), "getmoneysuccess");
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Cash payout, chosen through the popup's moneyTx callback.
     */
    private void aggreeMoneyTxOrder() {
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.MONEY_TX + orderNum + "/paid-by-cash")
                .tag(this)
                .params("orderNo", orderNum)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ll_deal_layout.setVisibility(View.GONE);
                            getMoneySuccessPop = new GetMoneySuccessPop();
                            getMoneySuccessPop.show(getSupportFragmentManager(), "getmoneysuccess");
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });

    }

    /**
     * Credit payout, chosen through the popup's jfTx callback.
     */
    private void aggreeJfTxOrder() {
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.RECOVER_ORDER_JF_TX + orderNum + "/paid-by-credit")
                .tag(this)
                .params("orderNo", orderNum)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ll_deal_layout.setVisibility(View.GONE);
                            getMoneySuccessPop = new GetMoneySuccessPop();
                            getMoneySuccessPop.show(getSupportFragmentManager(), "getmoneysuccess");
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Appends rows to group_item_details, each full width and 36dp tall, then fills in the two
     * total fields. It is called once per successful fetch and adds rows without clearing existing
     * ones.
     */
    private void addRecoverItem(OrderRecoverDetailsBean data) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 36));
        // A package order has no per-item breakdown. It gets a single row with "/" as its weight,
        // and its totals come straight from the order-level price and gp.
        if (data.isPackage) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_layout_recover_details, null, false);
            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setText("打包回收");
            TextView tv_weight = view.findViewById(R.id.tv_weight);
            tv_weight.setText("/");
            TextView tv_money = view.findViewById(R.id.tv_money);
            tv_money.setText(Apputils.multiplyOrDivide(String.valueOf(data.price), "100", false) + "元");
            TextView tv_line = view.findViewById(R.id.tv_line);
            // The divider is hidden because the single row is also the last row.
            tv_line.setVisibility(View.GONE);
            group_item_details.addView(view, params);
            tv_gp_value.setText("可获绿能：" + data.gp);
            tv_money_all.setText("回收总金额：" + Apputils.multiplyOrDivide(String.valueOf(data.price), "100", false) + "元");
        } else {
            // total
            int total_gp = 0;
            int total_money = 0;
            for (int i = 0; i < data.items.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_layout_recover_details, null, false);
                TextView tv_name = view.findViewById(R.id.tv_name);
                tv_name.setText(data.items.get(i).catalogName);
                TextView tv_weight = view.findViewById(R.id.tv_weight);
                // Item weight is converted with factor "1000" before the unit is appended, just as
                // prices use factor "100".
                tv_weight.setText(Apputils.multiplyOrDivide(data.items.get(i).weight, "1000", false) + "公斤");
                TextView tv_money = view.findViewById(R.id.tv_money);
                tv_money.setText(Apputils.multiplyOrDivide(String.valueOf(data.items.get(i).price), "100", false) + "元");
                TextView tv_line = view.findViewById(R.id.tv_line);
                // Only the final row loses its divider. For three items, rows 0 and 1 show a line
                // and row 2 does not.
                if (i == data.items.size() - 1) {
                    tv_line.setVisibility(View.GONE);
                } else {
                    tv_line.setVisibility(View.VISIBLE);
                }
                group_item_details.addView(view, params);
                // Each sum is cast back to int after adding. For example, items with gp 3 and 5
                // and price 350 and 1200 give total_gp 8 and total_money 1550.
                total_gp = (int) (total_gp + data.items.get(i).gp);
                total_money = (int) (total_money + data.items.get(i).price);
            }
            tv_gp_value.setText("可获绿能：" + total_gp);
            // The summed raw price is converted once at the end with the same factor "100" used
            // for each row, rather than adding up the converted strings.
            tv_money_all.setText("回收总金额：" + Apputils.multiplyOrDivide(String.valueOf(total_money), "100", false) + "元");
        }

    }

}

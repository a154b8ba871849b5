/*
 * Builds and submits a household service order for one service type passed in through the intent.
 * initView reads the serialized service bean and an optional address id from the extras and fills
 * in the service card. Every resume reloads the address list and takes its first entry as the
 * visit address. The user picks a date, a time range and an optional remark. Submit checks the
 * address and the time, asks for confirmation, then posts everything with the shopId extra and
 * opens the success screen.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.HomeServiceShopTypeBean;
import com.melneren.myyxapp.entity.JoinAddressBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinAddressActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.MyTextWatch;
import com.melneren.myyxapp.utils.TimePickUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.DelectCommtentPop;
import com.melneren.myyxapp.view.pop.SelectDateDialog;
import com.melneren.myyxapp.view.selecttime.CustomDatePickerOrderTime;

/**
 * 提交家政订单
 */
public class PayServiceOrderActivity extends BaseTitleActivity {

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_submit_order;
    private ImageView img_shop;
    private TextView tv_service_type, tv_des, tv_money, tv_select_time;
    /**
     * The service type from the intent extras; its level2Id is submitted with the order.
     */
    private HomeServiceShopTypeBean bean;
    private LinearLayout ll_select_time, ll_select_date;
    private CustomDatePickerOrderTime customDatePickerOrderTime;
    private EditText et_remark;
    private RelativeLayout ll_has_no_address;
    private TextView tv_set_address;
    /**
     * Starts from the intent and is replaced by the first server address on each resume, or set to
     * null if the list is empty. Submit is blocked while it is empty.
     */
    private String addressId;
    private TextView tv_select_date;
    private DelectCommtentPop delectCommtentPop;
    private PopupWindow popDelectCommtent;


    @Override
    protected int getViewId() {
        return R.layout.activity_pay_service_order;
    }

    @Override
    protected String setTitle() {
        return "提交订单";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Requires an extras bundle that holds a serialized HomeServiceShopTypeBean under bean;
        // addressId may be absent.
        bean = (HomeServiceShopTypeBean) getIntent().getExtras().getSerializable("bean");
        addressId = getIntent().getExtras().getString("addressId");
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        tv_submit_order = findViewById(R.id.tv_submit_order);
        img_shop = findViewById(R.id.img_shop);
        tv_service_type = findViewById(R.id.tv_service_type);
        tv_des = findViewById(R.id.tv_des);
        tv_money = findViewById(R.id.tv_money);
        ll_select_time = findViewById(R.id.ll_select_time);
        tv_select_time = findViewById(R.id.tv_select_time);
        et_remark = findViewById(R.id.et_remark);
        ll_has_no_address = findViewById(R.id.ll_has_no_address);
        tv_set_address = findViewById(R.id.tv_set_address);
        ll_select_date = findViewById(R.id.ll_select_date);
        tv_select_date = findViewById(R.id.tv_select_date);
        // The date defaults to today, and the date dialog later opens on whatever date is shown
        // here.
        tv_select_date.setText(TimePickUtils.getTimeToday_());
        GlideUtils.glideNormal(this, bean.level2PicUrl, img_shop);
        tv_service_type.setText(bean.level2Name);
        tv_des.setText(bean.remark);
        // The price text is built from the minimum price, the maximum price and the fee unit
        // description.
        tv_money.setText(Apputils.getServiceMoney(bean.minPrice, bean.maxPrice, bean.feeUnitDesc));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows or hides the no-address prompt from the current id right away, before the address
        // request answers.
        ll_has_no_address.setVisibility(Apputils.isEmpty(addressId) ? View.VISIBLE : View.GONE);
        getMyServiceAddress();

    }

    @Override
    protected void click() {
        ll_select_date.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                SelectDateDialog selectDateDialog = new SelectDateDialog();
                // The dialog is seeded with the shown date and writes the chosen date back into
                // the same view, which submit then reads.
                selectDateDialog.setData(tv_select_date.getText().toString().trim(), new SelectDateDialog.ClickCallback() {
                    @Override
                    public void selectTimeAppend(String time) {
                        tv_select_date.setText(time);
                    }
                });
                selectDateDialog.show(getSupportFragmentManager(), "dateselect");
            }
        });
        ll_select_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                setFinishOnTouchOutside(false);
                //进入服务选择时间
                customDatePickerOrderTime = new CustomDatePickerOrderTime(PayServiceOrderActivity.this);
                // The time range is kept as one start-end string; submit sends it unchanged and
                // only checks that it is not empty.
                customDatePickerOrderTime.setSelectTimeCallback(new CustomDatePickerOrderTime.SelectTimeCallback() {
                    @Override
                    public void selectTime(String startTime, String endTime) {
                        //开始时间和结束时间是以-链接
                        tv_select_time.setText(startTime + "-" + endTime);
                    }
                });
                customDatePickerOrderTime.showDialog();
            }
        });
        et_remark.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String s) {
                // The toast appears when the trimmed remark is exactly 50 characters long; this
                // listener does not cut the text.
                if (et_remark.getText().toString().trim().length() == 50) {
                    ToastUtils.showShort("备注最多输入50个字");
                }
            }
        });
        tv_set_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Opens the address screen; onResume reloads addresses on return, so a newly added
                // address is picked up.
                changeAct(null, MyJoinAddressActivity.class);
            }
        });
        tv_submit_order.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Checks run in order, address first and then time, and each stops the submit with
                // its own toast; the date always has a value.
                if (Apputils.isEmpty(addressId)) {
                    ToastUtils.showShort("请先设置上门服务地址");
                    return;
                }
                if (Apputils.isEmpty(tv_select_time.getText().toString().trim())) {
                    ToastUtils.showShort("请选择期望上门时间");
                    return;
                }
                delectCommtentPop = new DelectCommtentPop(PayServiceOrderActivity.this);
                // The order is posted only after the user confirms.
                popDelectCommtent = delectCommtentPop.showPop("是否确定提交订单？", () -> {
                    payServiceOrder();
                });
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open confirmation dialog and consumes the event; otherwise the
        // default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (delectCommtentPop != null && popDelectCommtent != null && popDelectCommtent.isShowing()) {
                delectCommtentPop.dismissPop();
                popDelectCommtent = null;
                delectCommtentPop = null;
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /***
     * 我的上门地址只取列表中的第一个。
     */
    private void getMyServiceAddress() {
        // Only page 1 is requested. An empty rows list sets addressId to null and shows the
        // no-address prompt, which also blocks submit.
        OkGo.<ResponseDataModel<JoinAddressBean>>get(HttpAddress.ADDRESS_LIST).tag(this).
                params("pageNum", 1).
                params("pageSize", Apputils.PAGE_SIZE).
                execute(new JsonCallback<ResponseDataModel<JoinAddressBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<JoinAddressBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            if (response.body().data.rows != null && response.body().data.rows.size() > 0) {
                                addressId = response.body().data.rows.get(0).id;
                                tv_name.setText(response.body().data.rows.get(0).name);
                                tv_phone.setText(response.body().data.rows.get(0).mobile);
                                tv_address.setText(response.body().data.rows.get(0).address);
                            } else {
                                addressId = null;
                            }
                            ll_has_no_address.setVisibility(Apputils.isEmpty(addressId) ? View.VISIBLE : View.GONE);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<JoinAddressBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    private void payServiceOrder() {
        // The shopId extra is read at submit time, and the date, time and remark are trimmed. The
        // response is parsed as a plain BaseBean rather than wrapped in ResponseDataModel as in
        // the other requests.
        OkGo.<BaseBean>post(HttpAddress.PAY_SERVICE_SHOP_ORDER).tag(this).
                upJson(GetApiJsonUtils.getServiceOrderSubmitJson(addressId, tv_select_date.getText().toString().trim(), tv_select_time.getText().toString().trim(), bean.level2Id, et_remark.getText().toString().trim(), getIntent().getExtras().getString("shopId"))).execute(new DialogCallback<BaseBean>(this) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                if (response.body() != null && response.body().errno == 0) {
                    Apputils.changeAct(PayServiceOrderActivity.this, ServiceSubmitSuccessActivity.class);
                } else {
                    Apputils.toastApiError(response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<BaseBean> response) {
                Apputils.toastApiError(null);
            }
        });
    }


}

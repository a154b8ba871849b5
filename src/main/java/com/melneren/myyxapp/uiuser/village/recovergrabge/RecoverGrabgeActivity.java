/*
 * Screen for ordering a door-to-door recycling pickup: it shows the user's first saved address,
 * loads the recyclable categories for that address's station, and collects category picks, a
 * packaging choice and an estimated weight before sending an order. initView fetches the tip text,
 * queue size and walking-service points once. Every onResume reloads the address, and that request
 * then reloads the category list, which clears any selected categories. The pickup button checks
 * the form, shows a confirmation dialog, and only that dialog's confirm callback calls
 * submitOrder; a successful submit resets the form.
 */
package com.melneren.myyxapp.uiuser.village.recovergrabge;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.JoinAddressBean;
import com.melneren.myyxapp.entity.RecoverTipBean;
import com.melneren.myyxapp.entity.RecoverTypeListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.village.VillageFragment;
import com.melneren.myyxapp.uiuser.village.bindaddress.OutVillageBindActivity;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinAddressActivity;
import com.melneren.myyxapp.uiuser.village.zxing.HomeZxingActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.ShadowContainer;
import com.melneren.myyxapp.view.pop.GrabgeMoneyDetailsPop;
import com.melneren.myyxapp.view.pop.VillageInnerRecoverPop;
import com.melneren.myyxapp.view.pop.VillageRecoverDetailsPop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecoverGrabgeActivity extends BaseTitleActivity {
    protected ImageView img_my_address;
    protected ShadowContainer ll_no_address_default;
    protected TextView tv_add_address;
    protected ShadowContainer ll_address_default;
    protected TextView tv_address;
    protected TextView tv_phone;
    protected TextView tv_name;
    //上门回收：回收分类
    private List<RecoverTypeListBean> listCanRecoverType;
    /**
     * -1 means no address is loaded, or the address has no recycling station. getRecoverTypeList
     * then sends an empty shopId instead of a number.
     */
    private int recycleShopId = -1;
    private ImageView img_zxing, img_edit;
    //回收订单不为空
    private RelativeLayout rl_new_order;

    private ImageView img_package, img_package_no;

    private LinearLayout ll_money_details, ll_queues_num;
    private ImageView img_doll_new_order;

    private TextView tv_des, tv_rank, tv_wait_num, tv_run_recover, tv_door_recover, tv_can_recover;


    //上门回收：
    private String catalogId = "";
    /**
     * Selected categories, keyed by category name with the category id as value, so two categories
     * with the same name share one entry. It is cleared whenever the category list is reloaded and
     * after a successful submit.
     */
    private HashMap<String, String> mapSelectType = new HashMap<>();
    private PicGroupLayoutGroup group_type;

    //上门回收：是否需要打包
    private boolean needPackage = false;
    private EditText et_length;

    /**
     * First row of the address list from getAddressData, or null when the list is empty; the edit
     * button, the pickup checks and submitOrder all read it.
     */
    private JoinAddressBean.RowsBean addressBean;
    private VillageRecoverDetailsPop villageRecoverDetailsPop;
    private VillageInnerRecoverPop villageInnerRecoverPop;
    /**
     * Walking-recovery points from getRecoverTip; stays null until that request succeeds, and the
     * walking button refuses to open its dialog while it is null or empty.
     */
    private List<String> sortPoints;


    @Override
    protected int getViewId() {
        return R.layout.activity_recover_grabge;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "上门回收";
    }

    @Override
    protected void initView() {
        img_zxing = findViewById(R.id.img_zxing);
        ll_queues_num = findViewById(R.id.ll_queues_num);
        rl_new_order = findViewById(R.id.rl_new_order);
        ll_money_details = findViewById(R.id.ll_money_details);
        img_doll_new_order = findViewById(R.id.img_doll_new_order);

        tv_des = findViewById(R.id.tv_des);

        group_type = findViewById(R.id.group_type);

        tv_rank = findViewById(R.id.tv_rank);
        et_length = findViewById(R.id.et_length);
        tv_wait_num = findViewById(R.id.tv_wait_num);
        tv_run_recover = findViewById(R.id.tv_run_recover);
        tv_door_recover = findViewById(R.id.tv_door_recover);

        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);

        img_edit = findViewById(R.id.img_edit);

        tv_add_address = findViewById(R.id.tv_add_address);

        tv_can_recover = findViewById(R.id.tv_can_recover);


        img_my_address = findViewById(R.id.img_my_address);
        ll_address_default = findViewById(R.id.ll_address_default);
        ll_no_address_default = findViewById(R.id.ll_no_address_default);


        img_package = findViewById(R.id.img_package);
        img_package.setTag(false);
        img_package_no = findViewById(R.id.img_package_no);
        img_package_no.setTag(false);
        // Runs only here, not on resume, so the tips and queue count are fetched once per activity
        // instance.
        getRecoverTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The new-order marker is shown only by a successful submitOrder and is hidden again each
        // time the screen returns to the foreground.
        img_doll_new_order.setVisibility(View.GONE);
        // Reloading the address on every resume picks up changes made in the address list or edit
        // screens this activity opens; the reload chain also ends in getRecoverTypeList, which
        // resets the category selection.
        getAddressData();
    }

    @Override
    protected void click() {
        img_zxing.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeZxingActivity.class);
            }
        });

        rl_new_order.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyRecoverOrderActivity.class);
            }
        });
        ll_money_details.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                (new GrabgeMoneyDetailsPop(recycleShopId)).show(getSupportFragmentManager(), "GrabgeMoneyDetails");
            }
        });
        img_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                needPackageOrNo(true);
            }
        });
        img_package_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                needPackageOrNo(false);
            }
        });

        et_length.addTextChangedListener(new TextWatcher() {
            // Holds the field's text from before each edit, so Apputils.dealZtNumHasError receives
            // both the new and the previous text together with its message and the value 99.
            private String leftTex = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                leftTex = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Apputils.dealZtNumHasError(s.toString(), et_length, leftTex, "请输入正确的重量", 99);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //变更我的地址
        img_my_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyJoinAddressActivity.class);
            }
        });
        //添加新地址
        tv_add_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, OutVillageBindActivity.class);
            }
        });
        //修改新地址
        img_edit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (addressBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tag_bean", addressBean);
                    changeAct(bundle, OutVillageBindActivity.class);
                }
            }
        });

        tv_run_recover.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Returns with a toast while the walking-point list is null (tip not loaded or
                // failed) or empty.
                if (sortPoints == null || sortPoints.size() == 0) {
                    ToastUtils.showShort("抱歉，暂无查询到附近的步行回收服务点");
                    return;
                }
                villageInnerRecoverPop = new VillageInnerRecoverPop(sortPoints);
                villageInnerRecoverPop.show(getSupportFragmentManager(), "recovergrabge");
            }
        });
        //上门回收：
        tv_door_recover.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {

                // Rebuilds the comma-joined id list from the map on each tap, in HashMap iteration
                // order with a trailing comma; for example ids "3" and "7" give "3,7,". An empty
                // map gives "".
                catalogId = "";
                for (Map.Entry<String, String> entry : mapSelectType.entrySet()) {
                    catalogId = catalogId + entry.getValue() + ",";
                }

                // No category is allowed only when packaging is requested; with neither, the order
                // is refused.
                if (Apputils.isEmpty(catalogId) && !needPackage) {
                    ToastUtils.showShort("请选择您的上门回收品类");
                    return;
                }

                if (addressBean == null) {
                    ToastUtils.showShort("暂无上门回收地址，请添加并绑定附近回收服务站");
                    return;
                }
                // A recycleShopId of 0 means the address is bound to no station; getAddressData
                // treats it the same way.
                if (addressBean.recycleShopId == 0) {
                    ToastUtils.showShort("当前地址暂不支持上门回收，请编辑并绑定附近回收服务站");
                    return;
                }
                String lengthText = et_length.getText().toString().trim();
                // Input such as "2." passes the text watcher while typing but is refused here
                // before it reaches Double.parseDouble.
                if (lengthText.endsWith(".")) {
                    ToastUtils.showShort("请输入正确的预估重量");
                    return;
                }
                String lengthRecover = "";
                // Empty weight is sent as "0". Otherwise the number is multiplied by 1000 and
                // truncated by the int cast: "2.5" gives 2500, "0.0015" gives 1.5 and then 1.
                if (Apputils.isEmpty(lengthText)) lengthRecover = "0";
                else {
                    double length = Double.parseDouble(lengthText) * 1000;
                    lengthRecover = (int) length + "";
                }

                // The dialog receives the raw typed weight for display, while the order uses the
                // scaled value captured below in finalLengthRecover.
                villageRecoverDetailsPop = new VillageRecoverDetailsPop(mapSelectType, et_length.getText().toString().trim(), needPackage);
                final String finalLengthRecover = lengthRecover;
                villageRecoverDetailsPop.setClickCallback(new VillageRecoverDetailsPop.ClickCallback() {
                    @Override
                    public void trueOrder(String deliveryCardCode) {
                        // The delivery card code handed to the callback is not passed on; the
                        // order is sent only from this confirm step.
                        submitOrder(finalLengthRecover);
                    }
                }).show(getSupportFragmentManager(), "recovergrabgedetails");
            }
        });

    }

    //设置上门回收分类：如果点击了，就变成绿色背景
    private void initTypeGroup() {
        // Rebuilds every cell from scratch, because each cell's colours are fixed when it is
        // created; a click therefore toggles the map and redraws the whole group.
        if (group_type.getChildCount() > 0) group_type.removeAllViews();
        // Cell width is the screen width minus dip2px(57), divided by 4 in integer arithmetic. For
        // example, a 1080 screen with dip2px returning 171 gives 909 / 4 = 227, with a height of
        // dip2px(32).
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((Apputils.getScreenWidth(this)
                - DensityUtil.dip2px(this, 57)) / 4, DensityUtil.dip2px(this, 32));
        for (int i = 0; i < listCanRecoverType.size(); i++) {
            final int position = i;
            TextView textView = Apputils.creatTextview(this, listCanRecoverType.get(i).name,
                    0, 14, Color.parseColor(mapSelectType.containsKey(listCanRecoverType.get(i).name) ? "#ffffff" : "#707070"),
                    getResources().getDrawable(mapSelectType.containsKey(listCanRecoverType.get(i).name) ?
                            R.drawable.shape_8_corner_8cc63f : R.drawable.shape_8_corner_f7f7f7), 1, Gravity.CENTER);
            // Captures position rather than the bean, so the click reads the list as it is at
            // click time; toggling removes or adds the name and then redraws.
            textView.setOnClickListener(view -> {
                String typeName = listCanRecoverType.get(position).name;
                if (mapSelectType.containsKey(typeName)) {
                    mapSelectType.remove(typeName);
                    initTypeGroup();
                } else {
                    mapSelectType.put(typeName, listCanRecoverType.get(position).id);
                    initTypeGroup();
                }
            });
            group_type.addView(textView, params);
        }
    }

    /**
     * 是否需要打包
     * true:需要打包     false: 不需要
     */
    private void needPackageOrNo(boolean needOrNo) {
        // Only the flag and the two icons change; exactly one of the pair shows the tick after any
        // call.
        needPackage = needOrNo;
        if (needOrNo) {
            img_package.setImageResource(R.mipmap.img_circle_ok);
            img_package_no.setImageResource(R.mipmap.img_circle_no);
        } else {
            img_package.setImageResource(R.mipmap.img_circle_no);
            img_package_no.setImageResource(R.mipmap.img_circle_ok);
        }
    }

    //获取我的地址
    private void getAddressData() {
        OkGo.<ResponseDataModel<JoinAddressBean>>get(HttpAddress.ADDRESS_LIST)
                .tag(this)
                .params("pageNum", 1)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<JoinAddressBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<JoinAddressBean>> response) {
                        // Both an error code and a missing body take the toast branch; after
                        // either branch the category list is still reloaded, but not after
                        // onError.
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                        } else {
                            boolean hasData = response.body().data != null && response.body().data.rows != null && response.body().data.rows.size() > 0;
                            if (hasData) {
                                // Only the first row is used as the pickup address; the others are
                                // ignored.
                                addressBean = ((JoinAddressBean) response.body().data).rows.get(0);
                                tv_name.setText(((JoinAddressBean) response.body().data).rows.get(0).name);
                                tv_phone.setText(((JoinAddressBean) response.body().data).rows.get(0).mobile);
                                tv_address.setText(((JoinAddressBean) response.body().data).rows.get(0).address);

                                // A station id of 0 is stored as -1, so the category request sends
                                // an empty shopId instead of "0".
                                if (((JoinAddressBean) response.body().data).rows.get(0).recycleShopId == 0) {//不支持上门回收
                                    tv_can_recover.setText("*备注:此地址暂不支持上门回收，请编辑并绑定附近回收服务站");
                                    recycleShopId = -1;
                                } else {
                                    tv_can_recover.setText("*备注:此地址支持上门服务");
                                    recycleShopId = ((JoinAddressBean) response.body().data).rows.get(0).recycleShopId;
                                }
                            }
                            // Clearing both fields on an empty list stops the pickup button and
                            // edit button from using an address deleted on another screen.
                            if (!hasData) {
                                recycleShopId = -1;
                                addressBean = null;
                            }
                            // Exactly one of the two address panels is visible, chosen by hasData.
                            ll_address_default.setVisibility(hasData ? View.VISIBLE : View.GONE);
                            ll_no_address_default.setVisibility(hasData ? View.GONE : View.VISIBLE);
                        }
                        // Called here so the category request sees the recycleShopId set above;
                        // calling it before this request finishes would use the previous station.
                        getRecoverTypeList();
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<JoinAddressBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 获取入户回收的友情提示信息
     */
    private void getRecoverTip() {
        OkGo.<ResponseDataModel<RecoverTipBean>>get(HttpAddress.RECOVER_TIPS)
                .tag(this)
                .execute(new DialogCallback<ResponseDataModel<RecoverTipBean>>(activity) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<RecoverTipBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                        } else {
                            sortPoints = response.body().data.sortPoints;
                            Apputils.setRecoverTip(response.body().data.duties, tv_des);
                            // The queue notice is shown only when more than 10 people are queued
                            // (11 or more), although its text is filled in on every success.
                            ll_queues_num.setVisibility(response.body().data.queues > 10 ? View.VISIBLE : View.GONE);
                            tv_wait_num.setText("注意当前上门回收人数为" + response.body().data.queues + "人，我们会在回收后给与额外绿能");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<RecoverTipBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /*
        上门回收：
        获取上门回收品类
     */
    private void getRecoverTypeList() {
        OkGo.<ResponseDataModel<List<RecoverTypeListBean>>>get(HttpAddress.RECOVER_TYPE_LIST_GET)
                .tag(this)
                .params("shopId", recycleShopId == -1 ? "" : String.valueOf(recycleShopId))
                .params("catalogName", "")
                .execute(new DialogCallback<ResponseDataModel<List<RecoverTypeListBean>>>(activity) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<RecoverTypeListBean>>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                        } else {
                            listCanRecoverType = response.body().data;
                            // Clears the selection before drawing so no name picked from an
                            // earlier list stays selected in the new one.
                            if (mapSelectType != null) mapSelectType.clear();
                            initTypeGroup();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<RecoverTypeListBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /*
        上门回收：
        提交上门回收订单
     */
    private void submitOrder(String lengthRecover) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SUBMIT_RECOVER_ORDER)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getSubmitGoDoorOrderJson(VillageFragment.dataBean == null ? "" : VillageFragment.dataBean.roomNo,
                        addressBean.id, catalogId.split(",")[0], needPackage, VillageFragment.getCurrentVillageId(),
                        lengthRecover))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                        } else {
                            ToastUtils.showShort("回收订单已提交，请耐心等待分拣员上门");
                            img_doll_new_order.setVisibility(View.VISIBLE);

                            // Resets the form after success: category string, selection map,
                            // redrawn group and weight field.
                            catalogId = "";
                            mapSelectType.clear();
                            initTypeGroup();
                            et_length.setText("");
                            // Both package icons are set to the unticked image here, so neither
                            // option is shown as chosen until the user taps one, while needPackage
                            // is false.
                            needPackage = false;
                            img_package.setImageResource(R.mipmap.img_circle_no);
                            img_package_no.setImageResource(R.mipmap.img_circle_no);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        // Network or parse failures show the generic toast and leave the form as
                        // it was, so the user can confirm again.
                        Apputils.toastApiError(null);
                    }
                });
    }
}

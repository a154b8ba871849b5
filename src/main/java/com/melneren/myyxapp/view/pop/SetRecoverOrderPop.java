/*
 * Shows a full-screen bottom popup for editing the recovery details of one order, either as one
 * package with a total amount or as a list of item categories that each carry a weight. showPop
 * copies its arguments into fields, turns each order item into a RecoverTypeListBean in
 * listTypeBeans and draws the rows through initTypeGroup, and the package toggle switches which of
 * the two input areas is visible. Adding a category fetches the shop's category list and opens
 * SelectCanRecoverTypePop, and confirming checks the input before setRecoverInfo posts
 * listTypeBeans with the other fields as JSON. The screen behind is dimmed to 0.3 alpha while the
 * popup shows and set back to 1 when it closes. dismissPop, initTypeGroup and setRecoverInfo rely
 * on views and fields that showPop sets, so showPop has to run first.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.OrderRecoverDetailsBean;
import com.melneren.myyxapp.entity.RecoverTypeListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SetRecoverOrderPop {
    /**
     * Holds the context weakly, so the code calls get() on each use and the dim helpers do nothing
     * once it has been cleared. backNormalPopBg and changePopBlackBg cast it to Activity, and
     * getRecoverTypeList casts it to AppCompatActivity, so it has to be one.
     */
    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;
    private String orderNumber;
    private String shopId;
    private String weight;
    /**
     * Only passed on to GetApiJsonUtils.getInputRecoverInfo when the info is saved.
     */
    private String catalogId;//默认的类型名称的ID
    /**
     * Starts from the caller's flag and is flipped by the package toggle. It decides which input
     * area is visible and which checks the confirm button runs.
     */
    private boolean isPackage;//是否 打包下单
    private String inputAllMoney = "";
    private EditText et_all_money;
    private PicGroupLayoutGroup group_type;
    /**
     * Backs the category rows. Deleting a row only sets its remove flag and leaves the entry in
     * place, so the list index each row listener captured stays valid; initTypeGroup and the
     * confirm checks skip flagged entries.
     */
    private List<RecoverTypeListBean> listTypeBeans = new ArrayList();

    private ClickCallBack clickCallBack; //点击按钮的回调

    /**
     * Called once the server has accepted the edited info.
     */
    public interface ClickCallBack {
        void setInfoSuccess();
    }

    /**
     * Only wraps the context; no views are built until showPop.
     */
    public SetRecoverOrderPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        this.weakReference = weakReference;
    }


    /**
     * Builds and shows the popup from the order's current items. length is kept as weight and
     * typeId as catalogId, and both are sent with the save request. If the context has already
     * been cleared nothing is built, and the current popWindow field is returned as it is.
     */
    public PopupWindow showPop
            (List<OrderRecoverDetailsBean.ItemsBean> itemsBeans, String orderNumber, boolean isPck,
             String shopId, String typeId, String length,
             String price, ClickCallBack clickCallBack) {
        this.weight = length;
        this.catalogId = typeId;
        this.clickCallBack = clickCallBack;
        this.orderNumber = orderNumber;
        this.shopId = shopId;
        this.isPackage = isPck;
        // Declared final so the toggle listener below can pass it to hideKeyboard.
        final Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_pre_order_re, null, false);
            popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            final LinearLayout ll_all_money = popView.findViewById(R.id.ll_all_money);
            et_all_money = popView.findViewById(R.id.et_all_money);
            // A price that Apputils.multiplyOrDivide cannot handle leaves "0" in the field rather
            // than stopping the popup from opening.
            if (!Apputils.isEmpty(price)) {
                try {
                    et_all_money.setText("" + Apputils.multiplyOrDivide(price, "100", false));
                } catch (Exception e) {
                    et_all_money.setText("0");
                }
            }

            final ImageView img_is_package = popView.findViewById(R.id.img_is_package);
            group_type = popView.findViewById(R.id.group_type);


            et_all_money.addTextChangedListener(new TextWatcher() {
                // The text before each edit is kept so that dealZtNumHasError gets the previous
                // value along with the new one, together with the message and the 99999 argument.
                private String leftTex = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    leftTex = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Apputils.dealZtNumHasError(s.toString(), et_all_money, leftTex, "请输入正确的总价金额", 99999);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // Package mode hides the category rows and shows the total row. The toggle below
            // repeats these three settings after it flips isPackage.
            group_type.setVisibility(isPackage ? View.GONE : View.VISIBLE);
            ll_all_money.setVisibility(isPackage ? View.VISIBLE : View.GONE);
            img_is_package.setImageResource(isPackage ? R.mipmap.img_circle_ok : R.mipmap.img_circle_no);
            img_is_package.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard before the amount row can be hidden.
                    Apputils.hideKeyboard(baseActivity, et_all_money);
                    isPackage = !isPackage;
                    img_is_package.setImageResource(isPackage ? R.mipmap.img_circle_ok : R.mipmap.img_circle_no);
                    group_type.setVisibility(isPackage ? View.GONE : View.VISIBLE);
                    ll_all_money.setVisibility(isPackage ? View.VISIBLE : View.GONE);
                }
            });


            // Each order item becomes a row marked as existing data, with its sub-order id and its
            // weight passed through multiplyOrDivide with "1000". Categories picked later are
            // added as the beans the server returned.
            for (int i = 0; i < itemsBeans.size(); i++) {
                RecoverTypeListBean typeListBean = new RecoverTypeListBean();
                typeListBean.id = itemsBeans.get(i).catalogId;
                typeListBean.name = itemsBeans.get(i).catalogName;
                typeListBean.remove = false;
                typeListBean.isTrueData = true;
                typeListBean.subOrderId = itemsBeans.get(i).id;
                typeListBean.inputLength = "" + Apputils.multiplyOrDivide(itemsBeans.get(i).weight, "1000", false);
                listTypeBeans.add(typeListBean);
            }
            initTypeGroup();

            //选择新的回收品类
            popView.findViewById(R.id.select_new_type).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // New categories can only be added when the popup is not in package mode.
                    if (isPackage) {
                        ToastUtils.showShort("非打包模式才可以录入回收品类");
                    } else {
                        getRecoverTypeList();
                    }
                }
            });

            //确认修改完成
            popView.findViewById(R.id.tv_zxing).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // In package mode the total has to be non-empty, must not end with a decimal
                    // point and must not be zero. For example "12." and "0" are both rejected,
                    // while "12.5" is sent as the money argument.
                    if (isPackage) {
                        String etMoney = et_all_money.getText().toString().trim();
                        if (Apputils.isEmpty(etMoney) || etMoney.endsWith(".") ||
                                Apputils.isZero(etMoney)) {
                            ToastUtils.showShort("请输入正确的总价金额");
                        } else {
                            setRecoverInfo(etMoney);
                        }
                    } else {
                        // Category mode needs at least one row that is not flagged as removed.
                        // Every such row needs a weight that passes the same three checks, and
                        // removed rows are ignored. The money argument is then an empty string.
                        boolean havaType = false;
                        for (int i = 0; i < listTypeBeans.size(); i++) {
                            if (!listTypeBeans.get(i).remove) {
                                havaType = true;
                            }
                        }
                        if (!havaType) {
                            ToastUtils.showShort("请先选择回收品类");
                            return;
                        }
                        boolean isHaveError = false;
                        for (int i = 0; i < listTypeBeans.size(); i++) {
                            if (!listTypeBeans.get(i).remove) {
                                String inputLength = listTypeBeans.get(i).inputLength;
                                if (Apputils.isEmpty(inputLength) || inputLength.endsWith(".") ||
                                        Apputils.isZero(inputLength)) {
                                    isHaveError = true;
                                }
                            }
                        }
                        if (isHaveError) {
                            ToastUtils.showShort("请输入正确的重量");
                            return;
                        }
                        setRecoverInfo("");
                    }
                }
            });

            // Focusable so that the EditText fields inside can take keyboard input.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);//允许外部点击
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Restores the window alpha also when the popup closes without going through
            // dismissPop.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backNormalPopBg();
                }
            });
            // baseActivity is only checked for null; the dimming reads the context from
            // weakReference.
            showPopBlackBg(baseActivity);
        }
        return popWindow;
    }


    /**
     * Rebuilds every visible row from listTypeBeans, so it runs after each add or delete. Each
     * row's listeners capture its list index: delete flags that entry and rebuilds, and typing
     * writes the trimmed text back into that entry's inputLength, which the confirm check later
     * reads.
     */
    private void initTypeGroup() {
        Context context = weakReference.get();
        // Clearing first stops rows from being duplicated on each rebuild.
        if (group_type.getChildCount() > 0) {
            group_type.removeAllViews();
        }
        // Every row is full width and 40dp high.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40));
        for (int i = 0; i < listTypeBeans.size(); i++) {
            if (!listTypeBeans.get(i).remove) {
                final View view = LayoutInflater.from(context).inflate(R.layout.item_select_recover_type, null, false);
                TextView tv_name = view.findViewById(R.id.tv_name);
                tv_name.setText(listTypeBeans.get(i).name);
                final int finalI = i;
                view.findViewById(R.id.tv_delect).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        listTypeBeans.get(finalI).remove = true;
                        initTypeGroup();
                    }
                });

                final EditText et_length = view.findViewById(R.id.et_length);
                // The stored weight is set before the watcher is attached, so filling it in does
                // not run the check.
                et_length.setText(listTypeBeans.get(i).inputLength);
                et_length.addTextChangedListener(new TextWatcher() {
                    private String leftTex = "";

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        leftTex = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Apputils.dealZtNumHasError(s.toString(), et_length, leftTex, "请输入正确的重量", 99999);
                        // Reads the field after dealZtNumHasError has run, so the stored value
                        // matches what is on screen.
                        listTypeBeans.get(finalI).inputLength = et_length.getText().toString().trim();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                group_type.addView(view, layoutParams);
            }
        }
    }


    /**
     * 获取回收品类列表
     */
    private void getRecoverTypeList() {
        // Requests the shop's categories with an empty catalogName, tagged with this instance. On
        // success it opens the picker on the returned list, and any failure only shows an API
        // error toast.
        OkGo.<ResponseDataModel<List<RecoverTypeListBean>>>get(HttpAddress.RECOVER_TYPE_LIST_GET)
                .tag(this)
                .params("shopId", shopId)
                .params("catalogName", "")
                .execute(new JsonCallback<ResponseDataModel<List<RecoverTypeListBean>>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<RecoverTypeListBean>>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                        } else {
                            final SelectCanRecoverTypePop selectCanRecoverTypePop = new SelectCanRecoverTypePop();
                            selectCanRecoverTypePop.showPop(response.body().data, new SelectCanRecoverTypePop.ClickCallback() {
                                @Override
                                public void selectType(String typeName, String id, RecoverTypeListBean bean) {
                                    // A pick counts as a duplicate only when both id and name
                                    // match a row not flagged as removed, so a category deleted
                                    // earlier is added again as a new entry. When the pick is a
                                    // duplicate the picker stays open and a toast is shown.
                                    boolean HaveThisType = false;
                                    for (int i = 0; i < listTypeBeans.size(); i++) {
                                        if (listTypeBeans.get(i).id.equals(id) && listTypeBeans.get(i).name.equals(typeName) && !listTypeBeans.get(i).remove) {
                                            HaveThisType = true;
                                            break;
                                        }
                                    }
                                    if (HaveThisType) {
                                        ToastUtils.showShort("已选择此回收品类");
                                    } else {
                                        selectCanRecoverTypePop.dismiss();
                                        listTypeBeans.add(bean);
                                        initTypeGroup();
                                    }
                                }
                            });
                            // Works only if the stored context is an AppCompatActivity.
                            selectCanRecoverTypePop.show(((AppCompatActivity) weakReference.get()).getSupportFragmentManager(), "slectRecoverType");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<RecoverTypeListBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 设置物品的信息
     */
    private void setRecoverInfo(String money) {
        // Posts to the item address built from the order number plus "/items", with orderNumber
        // also passed as a parameter. The JSON body comes from every entry in listTypeBeans,
        // flagged ones included, plus catalogId, isPackage, weight and money. On success the
        // callback runs and the popup closes, but only when a callback was given.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.ITEM_RECOVER_INFO_SET + orderNumber + "/items")
                .tag(this)
                .isSpliceUrl(true)
                .params("orderNumber", orderNumber)
                .upJson(GetApiJsonUtils.getInputRecoverInfo(listTypeBeans, catalogId, isPackage, weight, money, orderNumber))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                        } else {
                            if (clickCallBack != null) {
                                clickCallBack.setInfoSuccess();
                                dismissPop();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * The context is only checked for null; changePopBlackBg reads its own from weakReference.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }


    /**
     * Sets full opacity. Both dismissPop and the dismiss listener call it, and running it twice
     * gives the same result.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Lower alpha dims the whole activity window; showPopBlackBg uses 0.3.
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Clears popWindow after dismissing, so a closed popup is not kept.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}

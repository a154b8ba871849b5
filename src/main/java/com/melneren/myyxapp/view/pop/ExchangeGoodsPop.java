/*
 * Shows a full-screen confirmation dialog for exchanging an item for points, and when the user
 * confirms it sends two requests one after the other. The caller passes one of two item models
 * through a showPop overload, which only stores that model and the callback. The private getters
 * read whichever model is set, using the list model first and defaults when neither is set.
 * Confirming posts the buy request, and the data string in its reply becomes the goodsId for
 * submitGoodsOrder, which places the order. The showPop call must come before the view is created,
 * because onViewCreated fills the view from the stored model.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.ExChangeShopsBean;
import com.melneren.myyxapp.entity.GoodsDetailsBean;
import com.melneren.myyxapp.entity.JfBuyGoodsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.SpSaveUtil;
import com.melneren.myyxapp.view.RoundImageView;

/**
 * @Description: 询问是否兑换礼品
 */
public class ExchangeGoodsPop extends DialogFragment {

    /**
     * Set only through showPop; while it is null the confirm button sends nothing and the 1004
     * branches skip addressError.
     */
    private ClickCallback clickCallback;
    /**
     * List model; when it is set, every getter reads from it ahead of goodsBeanDetails.
     */
    private ExChangeShopsBean.GoodsListBean goodsBean;
    /**
     * Detail model, read only while goodsBean is null; the buy request takes the id of its first
     * productList entry.
     */
    private GoodsDetailsBean goodsBeanDetails;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // -1 is MATCH_PARENT, so the window covers the whole screen and tv_bg_top acts as a
        // tap-to-close backdrop.
        window.setLayout(-1, -1);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_goods_exchange_pop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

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

        RoundImageView imgShop = (RoundImageView) view.findViewById(R.id.img_shop);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvJf = (TextView) view.findViewById(R.id.tv_jf);
        TextView tvExchangeNum = (TextView) view.findViewById(R.id.tv_exchange_num);
        ImageView imgHot = (ImageView) view.findViewById(R.id.img_hot);
        TextView tvAddressExchange = (TextView) view.findViewById(R.id.tv_address_exchange);

        // The image is loaded only for a non-empty URL; with no model set, getGoodsPicUrl returns
        // "" and the image is skipped.
        if (!Apputils.isEmpty(getGoodsPicUrl()))
            GlideUtils.glideNormal(getContext(), getGoodsPicUrl(), imgShop);
        tvName.setText(getGoodsName());
        // A creditPrice of "200" shows "200积分"; with no model set it shows "0积分".
        tvJf.setText(getJfNum() + "积分");
        tvExchangeNum.setText(getSaleNum() + "人已换购");
        imgHot.setVisibility(getIsHot() ? View.VISIBLE : View.GONE);
        // The pickup point is read from the shared-preference key exchange_address, which defaults
        // to "", and is shown in grey after the label.
        tvAddressExchange.setText(Html.fromHtml("换购自提点：<font color='#999999'>" + SpSaveUtil.getString(getContext(), "exchange_address", "") + "</font>"));

        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null)
                    buyGoods();
            }
        });
    }

    /**
     * The JSON body is built only for the detail model, from the item id and the first product id;
     * otherwise the body stays "".
     */
    private void buyGoods() {
        String goodsApi = "";
        if (goodsBean == null) {
            goodsApi = GetApiJsonUtils.getBuyJfGoodsApi(goodsBeanDetails.info.id, goodsBeanDetails.productList.get(0).id);
        }
        // tag(this) groups the request under this dialog, and DialogCallback receives the hosting
        // activity.
        OkGo.<JfBuyGoodsBean>post(HttpAddress.JF_BUY_GOODS).tag(this).upJson(goodsApi).execute(new DialogCallback<JfBuyGoodsBean>(getActivity()) {
            @Override
            public void onSuccess(Response<JfBuyGoodsBean> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // The reply's data is used as the goodsId of the order request, so an order is
                    // placed only after the buy step succeeds.
                    submitGoodsOrder(response.body().data);
                } else {
                    // Error 1004 reports addressError and closes the dialog; the toast with errmsg
                    // still shows for 1004 and for every other non-zero errno.
                    if (clickCallback != null && response.body().errno == 1004) {
                        clickCallback.addressError();
                        dismiss();
                    }
                    Apputils.toastApiError(response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<JfBuyGoodsBean> response) {
                // On a transport or parse failure a toast with no message is shown, and the dialog
                // stays open.
                Apputils.toastApiError(null);
            }
        });
    }

    //提交订单
    private void submitGoodsOrder(String goodsId) {
        String goodsApi = "";
        if (goodsBean == null) {
            // The order body pairs the goodsId from the buy step with the exchange_id preference,
            // which defaults to "".
            goodsApi = GetApiJsonUtils.getBuyJfGoodsOrderApi(goodsId, SpSaveUtil.getString(getContext(), "exchange_id", ""));
        }
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.JF_BUY_GOODS_ORDER).tag(this).upJson(goodsApi).execute(new DialogCallback<ResponseDataModel<BaseBean>>(getActivity()) {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // On success the caller is told before the dialog closes.
                    clickCallback.exchangeGoods();
                    dismiss();
                } else {
                    if (clickCallback != null && response.body().errno == 1004) {
                        clickCallback.addressError();
                        dismiss();
                    }
                    Apputils.toastApiError(response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * Stores the detail model and returns this so a show call can be chained; goodsBean is not
     * cleared, so a list model stored earlier on the same instance still wins.
     */
    public ExchangeGoodsPop showPop(GoodsDetailsBean goodsBean, ClickCallback
            clickCallback) {
        this.clickCallback = clickCallback;
        this.goodsBeanDetails = goodsBean;
        return this;
    }

    public ExchangeGoodsPop showPop(ExChangeShopsBean.GoodsListBean goodsBean, ClickCallback
            clickCallback) {
        this.goodsBean = goodsBean;
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * exchangeGoods fires after the order is placed; addressError fires on errno 1004 from either
     * request.
     */
    public interface ClickCallback {
        void exchangeGoods();

        void addressError();
    }


    /**
     * Each getter below follows the same order: the list model's field, then the detail model's
     * info field, then a default.
     */
    private String getGoodsPicUrl() {
        if (goodsBean != null) {
            return goodsBean.picUrl;
        } else if (goodsBeanDetails != null) {
            return goodsBeanDetails.info.picUrl;
        }
        return "";
    }

    private String getGoodsName() {
        if (goodsBean != null) {
            return goodsBean.name;
        } else if (goodsBeanDetails != null) {
            return goodsBeanDetails.info.name;
        }
        return "";
    }

    private String getJfNum() {
        if (goodsBean != null) {
            return goodsBean.creditPrice;
        } else if (goodsBeanDetails != null) {
            return goodsBeanDetails.info.creditPrice;
        }
        // The fallback is "0", so the label reads "0积分" rather than a bare unit.
        return "0";
    }

    private int getSaleNum() {
        if (goodsBean != null) {
            return goodsBean.sales;
        } else if (goodsBeanDetails != null) {
            return goodsBeanDetails.info.sales;
        }
        return 0;
    }

    private boolean getIsHot() {
        if (goodsBean != null) {
            return goodsBean.isHot;
        } else if (goodsBeanDetails != null) {
            return goodsBeanDetails.info.isHot;
        }
        return false;
    }
}

/*
 * Lists a shop's service types in item_home_service_type_order rows, each with a picture, a name,
 * a description and a price range. Each row has two tap targets. The order button calls payOrder
 * and the row layout calls LoolServiceDetails. Both go to the CliclCallback set through
 * setCliclCallback, and both pass the bound row's bean. refreshData replaces the whole list and
 * redraws it.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.HomeServiceShopTypeBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页服务商家  下单
 */
public class HomeServiceShopPayOrderAdapter extends RecyclerView.Adapter<HomeServiceShopPayOrderAdapter.ViewHolder> {
    private Context mContext;
    private List<HomeServiceShopTypeBean> mList;
    /**
     * Null until setCliclCallback is called. Both tap handlers check it when the tap happens, so
     * taps before then do nothing.
     */
    private CliclCallback cliclCallback;


    public HomeServiceShopPayOrderAdapter(Context mContext, List<HomeServiceShopTypeBean> list) {
        this.mList = list;
        this.mContext = mContext;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * There is one view type. The row is inflated with attachToRoot false so the RecyclerView
     * attaches it.
     */
    @Override
    public HomeServiceShopPayOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_service_type_order, parent, false);
        HomeServiceShopPayOrderAdapter.ViewHolder holdView = new HomeServiceShopPayOrderAdapter.ViewHolder(view);
        return holdView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof HomeServiceShopPayOrderAdapter.ViewHolder) {
            final HomeServiceShopPayOrderAdapter.ViewHolder mHolder = (HomeServiceShopPayOrderAdapter.ViewHolder) holder;
            final HomeServiceShopTypeBean bean = mList.get(position);
            // The picture is loaded straight from the bean's URL with no placeholder reset here.
            GlideUtils.glideNormal(mContext, bean.level2PicUrl, mHolder.img_shop);
            mHolder.tv_service_type.setText(bean.level2Name);
            mHolder.tv_des.setText(bean.remark);
            // Price range text built by Apputils.getServiceMoney from the minimum, the maximum and
            // the fee unit.
            mHolder.tv_money.setText(Apputils.getServiceMoney(bean.minPrice, bean.maxPrice, bean.feeUnitDesc));

            // The order button and the row each get their own listener, set again on every bind so
            // each holds this row's bean.
            mHolder.tv_pay_service.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(cliclCallback!=null){
                        cliclCallback.payOrder(bean);
                    }
                }
            });

            mHolder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(cliclCallback!=null){
                        cliclCallback.LoolServiceDetails(bean);
                    }
                }
            });
        }
    }

    public void setCliclCallback(CliclCallback cliclCallback) {
        this.cliclCallback = cliclCallback;
    }

    /**
     * Clears the list and copies in list, which must not be null. Because mList is the
     * constructor's list object, the caller's list ends up with the same contents. Every row is
     * then redrawn.
     */
    public void refreshData(List<HomeServiceShopTypeBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    //内部类，绑定控件
    protected class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        protected RelativeLayout rl_layout;
        protected TextView tv_des;
        protected ImageView img_shop;
        protected TextView tv_pay_service;
        protected TextView tv_money;
        protected TextView tv_service_type;

        public ViewHolder(View view) {
            super(view);
            rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            tv_des = (TextView) view.findViewById(R.id.tv_des);
            img_shop = (ImageView) view.findViewById(R.id.img_shop);
            tv_pay_service = (TextView) view.findViewById(R.id.tv_pay_service);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_service_type = (TextView) view.findViewById(R.id.tv_service_type);
        }
    }

    /**
     * payOrder answers the order button and LoolServiceDetails answers a tap on the row. Both
     * receive the bound row's bean.
     */
    public interface CliclCallback {
        void payOrder(HomeServiceShopTypeBean bean);
        void LoolServiceDetails(HomeServiceShopTypeBean bean);
    }

}

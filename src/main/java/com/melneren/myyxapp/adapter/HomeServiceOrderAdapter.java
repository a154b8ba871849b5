/*
 * Shows service orders as cards in item_homeservice_order rows and sends button taps to the single
 * ClikcItemCallback given to the constructor. onBindViewHolder fills the text fields from a
 * ShopServiceOrderBean.RowsBean. It then picks which action views show from status.code: 0 shows
 * the take-order button, 2 or 3 shows the enter-amount button, and any other code shows the final
 * amount. Each tap handler keeps the bound row's bean and passes it to the matching callback
 * method. refreshData adds or replaces rows in the same list object and redraws them all.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.ShopServiceOrderBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我们服务
 */
public class HomeServiceOrderAdapter extends RecyclerView.Adapter<HomeServiceOrderAdapter.ViewHolder> {
    private Context mContext;
    private List<ShopServiceOrderBean.RowsBean> mList;

    /**
     * May be null. Every tap handler checks it when the tap happens, so a null callback makes taps
     * do nothing.
     */
    private ClikcItemCallback clikcItemCallback;
    private ViewGroup.LayoutParams vp;

    public HomeServiceOrderAdapter(Context mContext, List<ShopServiceOrderBean.RowsBean> list, ClikcItemCallback clikcItemCallback) {
        this.mList = list;
        this.mContext = mContext;
        this.clikcItemCallback = clikcItemCallback;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public int getItemCount() {
        // Reads the size with no null check, so the list given to the constructor must not be
        // null.
        return mList.size();
    }

    /**
     * There is one view type. The row is inflated with attachToRoot false so the RecyclerView
     * attaches it.
     */
    @Override
    public HomeServiceOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_homeservice_order, parent, false);
        HomeServiceOrderAdapter.ViewHolder holdView = new HomeServiceOrderAdapter.ViewHolder(view);
        return holdView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof HomeServiceOrderAdapter.ViewHolder) {
            final HomeServiceOrderAdapter.ViewHolder mHolder = (HomeServiceOrderAdapter.ViewHolder) holder;
            final ShopServiceOrderBean.RowsBean bean = mList.get(position);

            //服务类型
            GlideUtils.glideNormal(mContext, bean.l2CatalogPic, mHolder.img_service);
            mHolder.tv_service_type.setText(bean.l2CatalogName);
            mHolder.tv_service_des.setText(bean.l2CatalogRemark);
            // Price range text built by Apputils.getServiceMoney from the forecast minimum, the
            // forecast maximum and the fee unit.
            mHolder.tv_money_service.setText(Apputils.getServiceMoney(bean.forecastMinPrice, bean.forecastMaxPrice, bean.feeUnitDesc));
            //服务时间
            mHolder.tv_address.setText(bean.address);
            // Appointment date and time range, joined by one space.
            mHolder.tv_service_time.setText(bean.appointedAt + " " + bean.appointedTimeRange);
            // The creation time is followed by the text from Apputils.timeHasPass wrapped in an
            // orange font tag. Html.fromHtml turns this into styled text, so only the elapsed part
            // is coloured.
            mHolder.tv_order_time.setText(Html.fromHtml(bean.createdAt + "<font color='#ff5300'>" + Apputils.timeHasPass(bean.createdAt) + "</font>"));
            // An empty remark shows "无" so the field is never blank.
            mHolder.tv_remark.setText(Apputils.isEmpty(bean.remark)?"无":bean.remark);
            //接单
            if (bean.status.code == 0) {
                mHolder.tv_get_order.setVisibility(View.VISIBLE);
                mHolder.tv_input_money.setVisibility(View.GONE);
                mHolder.tv_money_end.setVisibility(View.GONE);
                mHolder.img_location.setVisibility(View.VISIBLE);
            } else if (bean.status.code == 2 || bean.status.code == 3) {
                // 完工
                mHolder.tv_get_order.setVisibility(View.GONE);
                mHolder.tv_input_money.setVisibility(View.VISIBLE);
                mHolder.tv_money_end.setVisibility(View.GONE);
                mHolder.img_location.setVisibility(View.VISIBLE);
            } else {
                //已完成
                mHolder.tv_get_order.setVisibility(View.GONE);
                mHolder.tv_input_money.setVisibility(View.GONE);
                // For any code other than 0, 2 or 3, the final amount view is shown and both
                // buttons are hidden.
                mHolder.tv_money_end.setVisibility(View.VISIBLE);
                mHolder.img_location.setVisibility(View.VISIBLE);
                if (!Apputils.isEmpty(bean.price)) {
                    // Shows "金额:" followed by the stored price run through
                    // Apputils.multiplyOrDivide with "100" and false.
                    mHolder.tv_money_end.setText("金额:" + Apputils.multiplyOrDivide(bean.price, "100", false));
                } else {
                    // Sets empty text so a recycled view does not keep another order's amount.
                    mHolder.tv_money_end.setText("");
                }
            }

            //联系
            mHolder.tv_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.line(bean);
                    }
                }
            });

            //接单
            mHolder.tv_get_order.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.get_order(bean);
                    }
                }
            });

            //地址
            mHolder.img_location.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.location(bean);
                    }
                }
            });

            //输入金额
            mHolder.tv_input_money.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.input_money(bean);
                    }
                }
            });

        }
    }

    /**
     * Creates the list if it is null, clears it when isCleanList is true, then appends list, which
     * must not be null. Because mList is the constructor's list object, the caller's list changes
     * too. Every row is redrawn.
     */
    public void refreshData(List<ShopServiceOrderBean.RowsBean> list, boolean isCleanList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isCleanList) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    //内部类，绑定控件
    protected class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        protected RelativeLayout rl_layout;
        protected ImageView img_service;
        protected TextView tv_service_type;
        protected TextView tv_service_des;
        protected TextView tv_money_service;
        protected TextView tv_address;
        protected TextView tv_service_time;
        protected TextView tv_order_time;
        protected TextView tv_line;
        protected TextView tv_get_order;
        protected TextView tv_input_money;
        protected TextView tv_money_end;
        protected ImageView img_location;
        protected TextView tv_remark;

        public ViewHolder(View view) {
            super(view);
            rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            img_service = (ImageView) view.findViewById(R.id.img_service);
            tv_service_type = (TextView) view.findViewById(R.id.tv_service_type);
            tv_service_des = (TextView) view.findViewById(R.id.tv_service_des);
            tv_money_service = (TextView) view.findViewById(R.id.tv_money_service);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_service_time = (TextView) view.findViewById(R.id.tv_service_time);
            tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
            tv_line = (TextView) view.findViewById(R.id.tv_line);
            tv_get_order = (TextView) view.findViewById(R.id.tv_get_order);
            tv_input_money = (TextView) view.findViewById(R.id.tv_input_money);
            tv_money_end = (TextView) view.findViewById(R.id.tv_money_end);
            img_location = (ImageView) view.findViewById(R.id.img_location);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        }
    }

    /**
     * There is one method per tappable view on the card. Each receives the bean of the row that
     * was tapped.
     */
    public interface ClikcItemCallback {
        void line(ShopServiceOrderBean.RowsBean bean);

        void get_order(ShopServiceOrderBean.RowsBean bean);

        void location(ShopServiceOrderBean.RowsBean bean);

        void input_money(ShopServiceOrderBean.RowsBean bean);
    }
}

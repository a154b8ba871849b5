/*
 * Lists point-exchange orders in a RecyclerView, one row per MyJfGoodsBean.DataBean, showing the
 * first goods item, the ship address and a status-dependent image, time title and button set. The
 * host passes a ClickCallBack, and cancel, destroy and map-location taps are handed back with the
 * row's bean, order number or coordinates. The phone tap is handled here directly. The list given
 * to the constructor is kept by reference, and refreshData and delectItem change it in place, each
 * followed by a full notifyDataSetChanged.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.MyJfGoodsBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyExchangeGoodsAdapter extends RecyclerView.Adapter<MyExchangeGoodsAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in; refreshData replaces a null one with an empty
     * ArrayList before adding to it.
     */
    private List<MyJfGoodsBean.DataBean> mList;//对应数据集合
    private Context mContext;//上下文
    private ClickCallBack clickCallBack;
    /**
     * One LayoutParams instance, full width and content height, built once and applied to every
     * row's ll_layout on each bind.
     */
    private ViewGroup.LayoutParams vp;

    public MyExchangeGoodsAdapter(Context mContext, List<MyJfGoodsBean.DataBean> mList, ClickCallBack clickCallBack) {
        this.mList = mList;
        this.mContext = mContext;
        this.clickCallBack = clickCallBack;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public MyExchangeGoodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_exchange_goods, parent, false);
        return new MyExchangeGoodsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyExchangeGoodsAdapter.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Reapplying the shared params on every bind gives each row, new or recycled, the same
            // full-width, content-height size.
            holder.ll_layout.setLayoutParams(vp);
            final MyJfGoodsBean.DataBean bean = mList.get(position);
            holder.tv_time.setText(bean.addTime);
            // Only goodsList.get(0) is shown, so every order needs at least one goods entry or
            // this throws IndexOutOfBoundsException.
            GlideUtils.glideNormal(mContext, bean.goodsList.get(0).picUrl, holder.img_pic);
            holder.tv_name.setText(bean.goodsList.get(0).goodsName);
            // Concatenating with "" converts the price to a String before it reaches setText.
            holder.tv_jf_num.setText(bean.goodsList.get(0).price + "");
            holder.tv_address.setText(bean.shipInfo.address);

            // Each branch sets the state image, both buttons' visibility, the time title and the
            // time text, because a recycled holder may still show another status. Status 102 hides
            // both buttons and shows updateTime.
            if (bean.orderStatus == 102) {//已取消
                holder.img_state.setImageResource(R.mipmap.img_exchange_cancel);
                holder.tv_cancel_exchange.setVisibility(View.GONE);

                holder.tv_destory_exchange.setVisibility(View.GONE);
                holder.tv_exchange_time_title.setText("取消时间");
                holder.tv_exchange_time.setText(bean.updateTime);

            } else if (bean.orderStatus == 201) {//未兑换
                // Status 201 is the only case that shows the cancel and destroy buttons; it also
                // shows updateTime, under a different title.
                holder.img_state.setImageResource(R.mipmap.img_exchange_no);
                holder.tv_cancel_exchange.setVisibility(View.VISIBLE);

                holder.tv_destory_exchange.setVisibility(View.VISIBLE);
                holder.tv_exchange_time_title.setText("下单时间");
                holder.tv_exchange_time.setText(bean.updateTime);

            } else {//已兑换
                // Any other status code lands here and shows shipTime instead of updateTime.
                holder.img_state.setImageResource(R.mipmap.img_exchange);
                holder.tv_cancel_exchange.setVisibility(View.GONE);

                holder.tv_destory_exchange.setVisibility(View.GONE);
                holder.tv_exchange_time_title.setText("核销时间");
                holder.tv_exchange_time.setText(bean.shipTime);

            }

            // Listeners are replaced on every bind so each one captures the bean of the row now
            // shown, not a row this holder showed earlier.
            holder.tv_destory_exchange.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // With a null ClickCallBack, the destroy, location and cancel taps do nothing.
                    if(null != clickCallBack){
                        clickCallBack.destoryExchange(bean.orderSn);
                    }
                }
            });

            holder.img_location.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(null != clickCallBack){
                        clickCallBack.addressLocation(bean.shipInfo.name, bean.shipInfo.lat, bean.shipInfo.lng);
                    }
                }
            });

            holder.tv_cancel_exchange.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(null != clickCallBack){
                        clickCallBack.cancelExchange(bean);
                    }
                }
            });

            holder.tv_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The phone tap skips the callback and casts mContext to Activity, so the
                    // adapter must be built with an Activity context or this tap throws
                    // ClassCastException.
                    Apputils.callPhone((Activity) mContext, bean.shipInfo.mobile);
                }
            });

        }
    }

    //更新数据
    public void refreshData(List<MyJfGoodsBean.DataBean> list, boolean isRefresh) {
        // isRefresh true replaces the rows, and false appends them: 10 rows plus a page of 10
        // gives 20. The list argument must be non-null, since addAll(null) throws.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored. A valid position is removed and every row is
     * redrawn, not just the removed one.
     */
    public void delectItem(int position) {
        if (mList != null && position < mList.size()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Non-static inner class, so the constructor can read the adapter's mContext for the corner
     * radius.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected TextView tv_line;
        protected TextView tv_address;
        protected ImageView img_state;
        protected TextView tv_time;
        protected TextView tv_jf_num;
        protected TextView tv_exchange_time_title;
        protected TextView tv_cancel_exchange;
        protected TextView tv_exchange_time;
        protected ImageView img_location;
        protected TextView tv_destory_exchange;
        protected LinearLayout ll_destory_layout;
        protected TextView tv_name;
        protected RoundImageView img_pic;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            tv_line = (TextView) itemView.findViewById(R.id.tv_line);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            img_state = (ImageView) itemView.findViewById(R.id.img_state);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_jf_num = (TextView) itemView.findViewById(R.id.tv_jf_num);
            tv_exchange_time_title = (TextView) itemView.findViewById(R.id.tv_exchange_time_title);
            tv_cancel_exchange = (TextView) itemView.findViewById(R.id.tv_cancel_exchange);
            tv_exchange_time = (TextView) itemView.findViewById(R.id.tv_exchange_time);
            img_location = (ImageView) itemView.findViewById(R.id.img_location);
            tv_destory_exchange = (TextView) itemView.findViewById(R.id.tv_destory_exchange);
            ll_destory_layout = (LinearLayout) itemView.findViewById(R.id.ll_destory_layout);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img_pic = (RoundImageView) itemView.findViewById(R.id.img_pic);

            // 8dp corner radius, converted to pixels for the current screen density.
            img_pic.setRoundPx(DensityUtil.dip2px(mContext, 8.0F));


        }
    }


    /**
     * Implemented by the hosting screen; after these taps the adapter passes row data on and
     * changes no row itself.
     */
    public interface ClickCallBack {
        void cancelExchange(MyJfGoodsBean.DataBean bean);

        void addressLocation(String name,double lat, double lng);

        void destoryExchange(String orderSn);

    }
}

/*
 * Shows the exchange-shop goods as a RecyclerView list. Each row is inflated from
 * item_exchange_shops and filled from one GoodsListBean: the image via GlideUtils, the name, the
 * credit price, the exchange count and a hot badge. A tap on the row hands the goods id to the
 * ClickCallback given at construction. refreshData either appends a page or replaces the content,
 * then rebinds every row.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.ExChangeShopsBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.TopRoundImageview;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换商店Adapter
 */

public class ExchangeShopsAdapter extends RecyclerView.Adapter<ExchangeShopsAdapter.ViewHolder>{

    /**
     * Held by reference, not copied, so refreshData's clear and addAll also change the list the
     * caller passed in. It must be non-null before the first getItemCount, which reads its size
     * directly.
     */
    private List<ExChangeShopsBean.GoodsListBean> mList;
    private Context mContext;
    /**
     * May be null, in which case row taps are ignored.
     */
    private ClickCallback clickCallback;

    public ExchangeShopsAdapter(Context context, List<ExChangeShopsBean.GoodsListBean> list, ClickCallback clickCallback) {
        this.mList = list;
        this.mContext = context;
        this.clickCallback = clickCallback;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ExchangeShopsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exchange_shops, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExchangeShopsAdapter.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            ExChangeShopsBean.GoodsListBean bean = mList.get(position);
            GlideUtils.glideNormal(mContext, bean.picUrl, holder.img_shop);
            holder.tv_name.setText(bean.name);
            // Numbers are joined to fixed suffixes, e.g. creditPrice 500 shows 500积分 and sales 12
            // shows 12人已换购.
            holder.tv_jf.setText(bean.creditPrice + "积分");
            holder.tv_exchange_num.setText(bean.sales + "人已换购");
            // GONE rather than INVISIBLE, and set on every bind, so a recycled row from a hot item
            // neither keeps the badge nor its space.
            holder.img_hot.setVisibility(bean.isHot ? View.VISIBLE : View.GONE);
            // A new listener is set on each bind so it captures this row's bean; otherwise a
            // recycled holder would report the previous item's id.
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback != null){
                        clickCallback.clickItemGoods(bean.id);
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout ll_layout;
        protected ImageView img_hot;
        protected TopRoundImageview img_shop;
        protected TextView tv_name;
        protected TextView tv_jf;
        protected TextView tv_exchange_num;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_layout = (RelativeLayout) itemView.findViewById(R.id.ll_layout);
            img_hot = (ImageView) itemView.findViewById(R.id.img_hot);
            img_shop = (TopRoundImageview) itemView.findViewById(R.id.img_shop);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_jf = (TextView) itemView.findViewById(R.id.tv_jf);
            tv_exchange_num = (TextView) itemView.findViewById(R.id.tv_exchange_num);
        }
    }

    public interface ClickCallback{
        void clickItemGoods(String goodsId);
        void clickItemExchange(ExChangeShopsBean.GoodsListBean bean);
    }

    /**
     * isClear true replaces the content and false appends, e.g. a next page of 10 after 20 gives
     * 30 rows. The list is created if null, and notifyDataSetChanged rebinds all rows.
     */
    public void refreshData(List<ExChangeShopsBean.GoodsListBean> list, boolean isClear){
        if(mList == null){
            mList = new ArrayList<>();
        }
        if(isClear){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }
}

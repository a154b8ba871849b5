/*
 * Shows order rows: the first goods entry's picture and name, the user's mobile, the add time, and
 * an end time chosen by orderStatus. Tapping tv_line starts a phone call to that mobile through
 * Apputils.callPhone. The list is held by reference and is changed here only through refreshData,
 * which clears or appends and then rebinds all rows.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.ShipExchangeOrderBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class DestoryCardDataAdapter extends RecyclerView.Adapter<DestoryCardDataAdapter.ViewHolder> {
    /**
     * The caller's list, held by reference. getItemCount reads its size directly, so it must be
     * non-null before the RecyclerView first asks for the count.
     */
    private List<ShipExchangeOrderBean.RowsBean> mList;
    private Context mContext;
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }


    public DestoryCardDataAdapter(Context context, List<ShipExchangeOrderBean.RowsBean> list) {
        this.mList = list;
        this.mContext = context;

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_destory_card, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder rulesHolder, int position) {
        if (rulesHolder instanceof ViewHolder) {
            ShipExchangeOrderBean.RowsBean bean = mList.get(position);
            // Only the first goods entry is shown, so goodsList must hold at least one item or
            // get(0) throws.
            GlideUtils.glideNormal(mContext, bean.goodsList.get(0).picUrl, rulesHolder.img_type);
            rulesHolder.tv_mobile.setText("用户手机：" + bean.mobile);
            rulesHolder.tv_change_thing.setText("换购商品：" + bean.goodsList.get(0).goodsName);
            rulesHolder.tv_time.setText("发布时间：" + bean.addTime);
            // Every branch sets tv_time_end, so a recycled row never shows the previous order's
            // end time. Status 102 shows updateTime, status 201 shows "/" instead of a time, and
            // any other value, such as 0, shows shipTime.
            if (bean.orderStatus == 102) {
                rulesHolder.tv_time_end.setText("取消时间：" + bean.updateTime);
            }else if(bean.orderStatus == 201){
                rulesHolder.tv_time_end.setText("核销时间：/");
            } else {
                rulesHolder.tv_time_end.setText("核销时间：" + bean.shipTime);
            }

            rulesHolder.tv_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // mContext is cast to Activity here, so the adapter must be built with an
                    // Activity context or this tap throws ClassCastException.
                    Apputils.callPhone((Activity) mContext, bean.mobile);
                }
            });
        }
    }


    /**
     * Finds each child view once per inflated row; onBindViewHolder then only sets text, the image
     * and the tv_line listener.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected TextView tv_change_thing;
        protected RoundImageView img_type;
        protected TextView tv_time;
        protected TextView tv_mobile;
        protected TextView tv_line;
        protected TextView tv_time_end;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            tv_change_thing = (TextView) itemView.findViewById(R.id.tv_change_thing);
            img_type = (RoundImageView) itemView.findViewById(R.id.img_type);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            tv_line = (TextView) itemView.findViewById(R.id.tv_line);
            tv_time_end = (TextView) itemView.findViewById(R.id.tv_time_end);
        }
    }

    public interface ClickCallback {
        void lookDetails(int position, List<String> imgs);

        void lookImg(int position, List<String> imgs);
    }

    /**
     * isClear true swaps in the new rows and false appends them after the current ones. A null
     * mList is created first, and list must be non-null because addAll reads it.
     */
    public void refreshData(List<ShipExchangeOrderBean.RowsBean> list, boolean isClear) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isClear) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }
}

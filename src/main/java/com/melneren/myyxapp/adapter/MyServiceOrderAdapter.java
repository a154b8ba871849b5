/*
 * Shows service orders in a RecyclerView with one row layout. Each row shows the appointment time,
 * the shop, a status label colored by getColor, the catalog picture and text, and a forecast price
 * range. Cancel and comment buttons appear according to the string status code, and their taps go
 * to the ClickCallBack given to the constructor. Tapping the shop area opens ShopDetailsActivity.
 * refreshData replaces or appends rows.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.MyServiceOrderBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.homeservice.ShopDetailsActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MyServiceOrderAdapter extends RecyclerView.Adapter<MyServiceOrderAdapter.ViewHolder> {

    /**
     * The shop tap casts this to Activity, so it must be an Activity.
     */
    private Context mContext;
    private List<MyServiceOrderBean.RowsBean> mList;
    /**
     * Passed in by the constructor and may be null; both button handlers check it before calling.
     */
    private ClickCallBack clickCallBack;

    public MyServiceOrderAdapter(Context mContext, List<MyServiceOrderBean.RowsBean> mList,ClickCallBack clickCallBack) {
        this.mList = mList;
        this.mContext = mContext;
        this.clickCallBack = clickCallBack;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_service_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final MyServiceOrderBean.RowsBean bean = mList.get(position);
            // The appointment date and its time range are joined with a single space.
            holder.tv_time.setText(bean.appointedAt+" "+bean.appointedTimeRange);
            holder.tv_shop_name.setText(bean.shopName);
            holder.tv_state.setText(bean.status.label);
            // Here the status code is a String. It must be non-null, because getColor calls equals
            // on it.
            holder.tv_state.setTextColor(Color.parseColor(getColor(bean.status.code)));
            GlideUtils.glideNormal(mContext,bean.l2CatalogPic,holder.img_shop);
            holder.tv_service_type.setText(bean.l2CatalogName);
            holder.tv_des.setText(bean.l2CatalogRemark);
            // The price text is built by Apputils.getServiceMoney from the forecast minimum, the
            // forecast maximum and the fee unit description.
            holder.tv_money.setText(Apputils.getServiceMoney(bean.forecastMinPrice,bean.forecastMaxPrice,bean.feeUnitDesc));
            // The cancel button is visible only for code "0". Its visibility is set on every bind
            // so a recycled row does not keep the old state.
            holder.tv_cancel.setVisibility(bean.status.code.equals("0")?View.VISIBLE:View.GONE);
            holder.tv_cancel.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallBack!=null){
                        clickCallBack.cancel(bean);
                    }
                }
            });
            // The comment button's visibility is decided in two steps. For example, code "5" with
            // evaluate false stays visible, code "5" with evaluate true is hidden, and code "2" is
            // hidden whatever evaluate is.
            holder.tv_comment.setVisibility(bean.status.code.equals("5")?View.VISIBLE:View.GONE);
            holder.tv_comment.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallBack!=null){
                        clickCallBack.comment(bean);
                    }
                }
            });
            // Hide the comment button once the order has been evaluated
            if(holder.tv_comment.getVisibility()==View.VISIBLE){
                holder.tv_comment.setVisibility(bean.evaluate?View.GONE:View.VISIBLE);
            }
            // Tapping the shop area opens that shop's details using shopId.
            holder.ll_jump_shop.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    ShopDetailsActivity.startAct((Activity) mContext,bean.shopId,null);
                }
            });

        }
    }

    /**
     * Maps a status code to a hex text color. "0" gives "#FF5300", "2" and "3" give "#8CC63F", and
     * "1", "4", "5" and any unlisted code, such as "9", fall through to "#7F7F7F".
     */
    private String getColor(String code) {
        if(code.equals("0")){
            return "#FF5300";
        }else if(code.equals("1")){
            return "#7F7F7F";
        }else if(code.equals("2")){
            return "#8CC63F";
        }else if(code.equals("3")){
            return "#8CC63F";
        }else if(code.equals("4")){
            return "#7F7F7F";
        }else if(code.equals("5")){
            return "#7F7F7F";
        }
        return "#7F7F7F";
    }

    /**
     * When isR is true the current rows are replaced; when it is false the new rows are appended.
     * Afterwards every row is rebound, and the list argument must not be null.
     */
    public void refreshData(List<MyServiceOrderBean.RowsBean> list,boolean isR){
        if(mList==null){
            mList = new ArrayList<>();
        }
        if(isR){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Both actions pass the whole row bean, so the host can read any of the order's fields.
     */
    public interface ClickCallBack{
        void cancel(MyServiceOrderBean.RowsBean bean);
        void comment(MyServiceOrderBean.RowsBean bean);
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected LinearLayout ll_jump_shop;
        protected TextView tv_shop_name;
        protected TextView tv_state;
        protected ImageView img_shop;
        protected TextView tv_service_type;
        protected TextView tv_des;
        protected TextView tv_money;
        protected TextView tv_cancel;
        protected TextView tv_comment;
        protected TextView tv_time;

        public ViewHolder(@NonNull View view) {
            super(view);
            ll_layout = view.findViewById(R.id.ll_layout);
            ll_jump_shop = view.findViewById(R.id.ll_jump_shop);
            tv_shop_name = view.findViewById(R.id.tv_shop_name);
            tv_state = view.findViewById(R.id.tv_state);
            img_shop = view.findViewById(R.id.img_shop);
            tv_service_type = view.findViewById(R.id.tv_service_type);
            tv_des = view.findViewById(R.id.tv_des);
            tv_money = view.findViewById(R.id.tv_money);
            tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_comment = view.findViewById(R.id.tv_comment);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }


}

/*
 * Lists door-to-door recovery orders for a handler. Each row shows one RowsBean, its status code
 * decides which action buttons appear, and every tap goes to the ClickCallback set through
 * setClickCallback. Two constructor flags fix the mode for the whole list. isOrderFinish swaps the
 * pending block for the income type plus a details button that opens LookVillageRecoverDetailsPop
 * on the given FragmentManager. isOn shows the location icon. refreshData appends or replaces rows
 * and rebinds all of them.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.ManagerRecoverBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.LookVillageRecoverDetailsPop;

import java.util.ArrayList;
import java.util.List;

public class GoDoorRecoverAdapter extends RecyclerView.Adapter<GoDoorRecoverAdapter.ViewHolder>{

    private List<ManagerRecoverBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    private boolean isOrderFinish;
    private boolean needShowLocation;
    private FragmentManager fragmentManager;

    /**
     * Set after construction; until then, or when set to null, the accept, entry, location and
     * contact taps do nothing.
     */
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback){
        this.clickCallback = clickCallback;
    }


    /**
     * isOn is stored as needShowLocation. The list must be non-null because getItemCount reads it
     * directly, and mContext must be an Activity because the customer-service tap casts it.
     */
    public GoDoorRecoverAdapter(Context mContext, List<ManagerRecoverBean.RowsBean> list, boolean isOn, boolean isOrderFinish, FragmentManager manager) {
        this.mList = list;
        this.mContext = mContext;
        this.isOrderFinish = isOrderFinish;
        this.needShowLocation = isOn;
        this.fragmentManager = manager;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public GoDoorRecoverAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_godoor_recover, parent, false);
        return new GoDoorRecoverAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GoDoorRecoverAdapter.ViewHolder holder, int position) {
        if(holder instanceof GoDoorRecoverAdapter.ViewHolder){
            ManagerRecoverBean.RowsBean bean = mList.get(position);
            holder.tv_user_phone.setText(bean.userMobile);

            // The two blocks are mutually exclusive: a finished list shows the income type in
            // place of the pre-height block.
            holder.ll_pre_height.setVisibility(isOrderFinish ? View.GONE : View.VISIBLE);
            holder.ll_get_money_type.setVisibility(isOrderFinish ? View.VISIBLE : View.GONE);
            // Falls back to an empty string when incomeType or its label is missing, so a recycled
            // row never keeps an old label.
            String typeStr = "";
            if(bean.incomeType != null && !Apputils.isEmpty(bean.incomeType.label)){
                typeStr = bean.incomeType.label;
            }
            holder.tv_get_money_type.setText(typeStr);

            // Only status code 7 shows the error reason and the customer-service link. status must
            // be non-null because its code is read without a check.
            holder.tv_error_reason.setVisibility(bean.status.code == 7 ? View.VISIBLE : View.GONE);
            holder.tv_line_kf.setVisibility(bean.status.code == 7 ? View.VISIBLE : View.GONE);
            holder.tv_line_kf.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Without a seller id only a toast is shown. Otherwise 回收订单号： plus the order
                    // number is passed to Apputils.fzContent, then Apputils.startChat is called
                    // with the seller id.
                    if(!Apputils.isEmpty(bean.sellerId)){
                        Apputils.fzContent((Activity) mContext, "回收订单号：" + bean.orderNumber);
                        ToastUtils.showShort("已复制此订单信息，请粘贴订单信息给客服处理");
                        Apputils.startChat(bean.sellerId);
                    } else {
                        ToastUtils.showShort("暂无客服信息");
                    }
                }
            });

            holder.tv_recover_details.setVisibility(isOrderFinish ? View.VISIBLE : View.GONE);
            holder.tv_recover_details.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Each tap creates a fresh dialog for this order's number and shows it under
                    // the tag lookRecoverDetails.
                    new LookVillageRecoverDetailsPop(bean.orderNumber).show(fragmentManager, "lookRecoverDetails");
                }
            });

            holder.img_location.setVisibility(needShowLocation ? View.VISIBLE : View.GONE);

            // An empty seller name gives an empty label rather than a bare (接).
            holder.tv_deal_name.setText(Apputils.isEmpty(bean.sellerName) ? "" : (bean.sellerName + "(接)"));
            // The creation time is followed by the Apputils.timeHasPass text inside a font tag, so
            // Html.fromHtml colors only the elapsed part.
            holder.tv_time.setText(Html.fromHtml(bean.createdAt + "<font color='#ff5300'>" + Apputils.timeHasPass(bean.createdAt) + "</font>"));
            // isPackage is checked first, so a package order reads 打包回收 even in a finished list.
            // Otherwise finished lists read 再生资源回收 and pending ones show the catalog name.
            holder.tv_recover_type.setText(bean.isPackage ? "打包回收" : isOrderFinish ? "再生资源回收" : bean.catalogName);
            // An empty woa shows 0公斤. Otherwise woa goes through Apputils.multiplyOrDivide with
            // 1000, and the result gets the 公斤 suffix.
            String weightStr = Apputils.isEmpty(bean.woa) ? "0" : "" + Apputils.multiplyOrDivide(bean.woa, "1000", false);
            holder.tv_size.setText(weightStr + "公斤");
            // Address order: the order's own address first, then villageName(villageAddress) only
            // when both parts are present, else 暂无. For example, an empty address with village A
            // and address B shows A(B).
            String addressStr = "";
            if(!Apputils.isEmpty(bean.address)){
                addressStr = bean.address;
            } else {
                if(!Apputils.isEmpty(bean.villageName) && !Apputils.isEmpty(bean.villageAddress)){
                    addressStr = bean.villageName + "(" + bean.villageAddress + ")";
                } else {
                    addressStr = "暂无";
                }
            }
            holder.tv_address.setText(addressStr);
            // Status 0 shows the accept button, whose tap passes the order number to aggreeOrder.
            holder.tv_get_order_re.setVisibility(bean.status.code == 0 ? View.VISIBLE : View.GONE);
            holder.tv_get_order_re.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback != null){
                        clickCallback.aggreeOrder(bean.orderNumber);
                    }
                }
            });
            // Statuses 2, 3 and 4 share one button. Status 3 labels it 信息录入查看 and a tap calls
            // lookOrderZxing; 2 and 4 label it 信息录入 and a tap passes the order fields to setOrder.
            holder.tv_zxing_order_re.setVisibility(bean.status.code == 2 || bean.status.code == 3 || bean.status.code == 4 ? View.VISIBLE : View.GONE);
            holder.tv_zxing_order_re.setText(bean.status.code == 3 ? "信息录入查看" : "信息录入");
            holder.tv_zxing_order_re.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback != null){
                        // Any other status does nothing on tap; the button is hidden for those
                        // statuses anyway.
                        if (bean.status.code == 2 || bean.status.code == 4) {
                            clickCallback.setOrder(bean.orderNumber, bean.isPackage, bean.shopId, bean.catalogId, bean.weight, bean.price);
                        } else if(bean.status.code == 3){
                            clickCallback.lookOrderZxing(bean.orderNumber);
                        }
                    }
                }
            });
            holder.img_location.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Needs both the location mode and non-zero coordinates: a value of exactly 0
                    // on either axis skips the call, e.g. lat 30.5 with lng 0 does nothing.
                    if(clickCallback != null  && needShowLocation){
                        if(bean.lat != 0 && bean.lng != 0){
                            clickCallback.location(bean.lat, bean.lng, bean.userMobile, bean.userId, bean.userName);
                        }
                    }
                }
            });
            // The contact button is shown for every status and passes the customer's mobile, id
            // and name to line.
            holder.tv_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback != null){
                        clickCallback.line(bean.userMobile, bean.userId, bean.userName);
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_recover_details;
        protected TextView tv_user_phone;
        protected TextView tv_line_kf;
        protected TextView tv_get_money_type;
        protected LinearLayout ll_get_money_type;
        protected LinearLayout ll_pre_height;
        protected ImageView img_location;
        protected TextView tv_time;
        protected TextView tv_address;
        protected TextView tv_size;
        protected TextView tv_recover_type;
        protected LinearLayout ll_layout;
        protected TextView tv_line;
        protected TextView tv_get_order_re;
        protected TextView tv_zxing_order_re;
        protected TextView tv_deal_name;
        protected TextView tv_error_reason;

        public ViewHolder(View view) {
            super(view);
            tv_recover_details = (TextView) view.findViewById(R.id.tv_recover_details);
            tv_user_phone = (TextView) view.findViewById(R.id.tv_user_phone);
            tv_line_kf = (TextView) view.findViewById(R.id.tv_line_kf);
            tv_get_money_type = (TextView) view.findViewById(R.id.tv_get_money_type);
            ll_get_money_type = (LinearLayout) view.findViewById(R.id.ll_get_money_type);
            ll_pre_height = (LinearLayout) view.findViewById(R.id.ll_pre_height);
            img_location = (ImageView) view.findViewById(R.id.img_location);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_recover_type = (TextView) view.findViewById(R.id.tv_recover_type);
            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            tv_line = (TextView) view.findViewById(R.id.tv_line);
            tv_get_order_re = (TextView) view.findViewById(R.id.tv_get_order_re);
            tv_zxing_order_re = (TextView) view.findViewById(R.id.tv_zxing_order_re);
            tv_deal_name = (TextView) view.findViewById(R.id.tv_deal_name);
            tv_error_reason = view.findViewById(R.id.tv_error_reason);
        }
    }

    public interface ClickCallback{
        void setOrder(String orderNumber, boolean isPackage, String shopId, String catalogId, String weight, String price);
        void location(double lat, double lng, String userMobile, String userId, String userName);
        void line(String userMobile, String userId, String userName);
        void aggreeOrder(String orderNumber);
        void lookOrderZxing(String orderNumber);
    }

    /**
     * Creates the list if null, clears it when isClear is true, appends the new rows and rebinds
     * every row. The list is shared with the caller, since the constructor keeps its reference.
     */
    public void refreshData(List<ManagerRecoverBean.RowsBean> list, boolean isClear){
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

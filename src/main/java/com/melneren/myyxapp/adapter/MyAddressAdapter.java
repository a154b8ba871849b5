/*
 * Shows the user's saved addresses, one item_my_address row per RowsBean, with default and pickup
 * status and edit, delete and set-default buttons. Each button passes the whole bean to the
 * ClikcItemCallback supplied in the constructor, so the host acts on the address itself rather
 * than on a row index. refreshData replaces the list reference instead of appending, so every call
 * must supply the complete address list.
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
import com.melneren.myyxapp.entity.JoinAddressBean;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.util.List;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.ViewHolder> {
    private List<JoinAddressBean.RowsBean> mList;
    private Context mContext;
    /**
     * Set only through the constructor; each listener still checks it for null, so a null callback
     * makes the buttons do nothing.
     */
    private ClikcItemCallback clikcItemCallback;
    private ViewGroup.LayoutParams vp;

    public MyAddressAdapter(Context mContext, List<JoinAddressBean.RowsBean> mList, ClikcItemCallback clikcItemCallback) {
        this.mList = mList;
        this.mContext = mContext;
        this.clikcItemCallback = clikcItemCallback;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final JoinAddressBean.RowsBean bean = mList.get(position);
            holder.tv_name.setText(bean.name);
            holder.tv_phone.setText(bean.mobile);
            holder.tv_address.setText(bean.address);
            // Both the default label and the radio-style icon follow isDefault, so a row shows
            // either the label with img_circle_ok or no label with img_circle_no.
            holder.tv_is_default.setVisibility(bean.isDefault ? View.VISIBLE : View.GONE);
            holder.img_set_default.setImageResource(bean.isDefault ? R.mipmap.img_circle_ok : R.mipmap.img_circle_no);
            // A recycleShopId of 0 means the address has no bound recycling station, so it gets
            // the note asking the user to edit and bind one; any nonzero id gets the note that
            // pickup is supported.
            holder.tv_can_recover.setText((bean.recycleShopId==0)? "*备注:此地址暂不支持上门回收，请编辑并绑定附近回收服务站":"*备注:此地址支持上门服务");

            // Edit and delete use a plain OnClickListener, while set-default below uses
            // DoubleClickListener.
            holder.img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.editAddress(bean);
                    }
                }
            });
            holder.img_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.delectAddress(bean);
                    }
                }
            });
            holder.img_set_default.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.setDefault(bean);
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_layout;
        protected ImageView img_delect;
        protected ImageView img_edit;
        protected ImageView img_set_default;
        protected TextView tv_name;
        protected TextView tv_is_default;
        protected TextView tv_phone;
        protected TextView tv_address;
        protected TextView tv_can_recover;

        public ViewHolder(View v) {
            super(v);
            rl_layout = v.findViewById(R.id.rl_layout);
            tv_phone = v.findViewById(R.id.tv_phone);
            tv_address = v.findViewById(R.id.tv_address);
            tv_can_recover = v.findViewById(R.id.tv_can_recover);
            img_edit = v.findViewById(R.id.img_edit);
            img_delect = v.findViewById(R.id.img_delect);
            tv_name = v.findViewById(R.id.tv_name);
            tv_is_default = v.findViewById(R.id.tv_is_default);
            img_set_default = v.findViewById(R.id.img_set_default);
        }
    }

    /**
     * Swaps in the given list object rather than copying it, so later changes the caller makes to
     * that list appear at the next rebind; unlike the other adapters there is no append mode.
     */
    public void refreshData(List<JoinAddressBean.RowsBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public interface ClikcItemCallback {
        void delectAddress(JoinAddressBean.RowsBean rowsBean);

        void setDefault(JoinAddressBean.RowsBean rowsBean);

        void editAddress(JoinAddressBean.RowsBean rowsBean);
    }
}

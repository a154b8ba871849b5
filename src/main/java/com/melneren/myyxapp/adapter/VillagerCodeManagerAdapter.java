/*
 * Shows a list of entries, each with a mobile number and a remark, as RecyclerView rows inflated
 * from item_details_son_code. Each row's delete and setting buttons go to a ClickCallback set
 * through setClickCallback. The host acts on the tap and then calls delectItem or refreshData,
 * which change the held list and rebind every row.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.SonCodeListBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class VillagerCodeManagerAdapter extends RecyclerView.Adapter<VillagerCodeManagerAdapter.ViewHolder> {
    private List<SonCodeListBean.RowsBean> mList;
    private ClickCallback clickCallback;
    private Context mContext;
    private ViewGroup.LayoutParams vp;

    public VillagerCodeManagerAdapter(Context mContext, List<SonCodeListBean.RowsBean> ListBean) {
        this.mContext = mContext;
        this.mList = ListBean;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Appends after an optional clear; a null held list is replaced first, and the argument must
     * not be null because addAll rejects null.
     */
    public void refreshData(List<SonCodeListBean.RowsBean> allListBeans, boolean isClear) {
        if (mList == null) {
            this.mList = new ArrayList<>();
        }
        if (isClear) {
            mList.clear();
        }
        this.mList.addAll(allListBeans);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_details_son_code, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        final SonCodeListBean.RowsBean bean = mList.get(position);
        holder.tv_phone.setText(bean.mobile);
        // An empty remark shows fallback text instead of a blank.
        holder.tv_bz_name.setText(Apputils.isEmpty(bean.remark) ? "未设置" : bean.remark);
        holder.tv_delect.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    // Sends the entry id and the bind-time position, which delectItem can then
                    // remove; the position stays current because every change rebinds all rows.
                    clickCallback.delect(bean.id, position);
                }
            }
        });

        holder.tv_setting.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    // The whole bean is passed, so the host gets every field of the row.
                    clickCallback.setting(bean);
                }
            }
        });

    }

    /**
     * Returns the count left after removal, or 0 when the list is null or the position is past the
     * end, so a 0 alone does not tell an emptied list from an ignored call.
     */
    public int delectItem(int position) {
        if (mList != null && position < mList.size()) {
            mList.remove(position);
            this.notifyDataSetChanged();
            return mList.size();
        }
        return 0;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected TextView tv_phone;
        protected TextView tv_bz_name;
        protected TextView tv_delect;
        protected TextView tv_setting;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_bz_name = (TextView) itemView.findViewById(R.id.tv_bz_name);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            tv_setting = (TextView) itemView.findViewById(R.id.tv_setting);
            tv_delect = (TextView) itemView.findViewById(R.id.tv_delect);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
        }
    }

    /**
     * Until this is called, delete and setting taps do nothing.
     */
    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
        void setting(SonCodeListBean.RowsBean bean);

        void delect(String id, int position);
    }
}

/*
 * Lists requests to join a host, each row showing the requester's name, phone, a prefixed room
 * number and creation time, with buttons to call, refuse or agree. Button taps go to the
 * ClickCallback set by setClickCallback. Refuse and agree carry the record id and the row
 * position, so the hosting screen can then drop the row with delectItem, which returns how many
 * rows remain. refreshData replaces the rows or appends a new page.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.HostManagerBean;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ManagerHostJoinAdapter extends RecyclerView.Adapter<ManagerHostJoinAdapter.ViewHolder> {
    private List<HostManagerBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Null until setClickCallback runs; button taps are ignored while it is null.
     */
    private ClickCallback clickCallback;

    public ManagerHostJoinAdapter(Context mContext, List<HostManagerBean.RowsBean> list) {
        this.mContext = mContext;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(-1, -1);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * refresh true replaces the rows and false appends a page; the parameter shadows the field, so
     * the field is reached as this.mList, and the argument must be non-null for addAll.
     */
    public void refreshData(List<HostManagerBean.RowsBean> mList, boolean refresh) {
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        if (refresh) {
            this.mList.clear();
        }
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored, and the current size is returned either way: with
     * 3 rows, delectItem(1) removes one and returns 2, and delectItem(5) returns 3 unchanged; a
     * null list returns 0. notifyDataSetChanged redraws every row, so each listener is rebuilt
     * with its new position.
     */
    public int delectItem(int position){
        if(mList != null && position < mList.size()){
            this.mList.remove(position);
            notifyDataSetChanged();
        }
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        if (holder instanceof ViewHolder) {
            HostManagerBean.RowsBean bean = mList.get(i);
            holder.tv_user.setText(bean.realname);
            holder.tv_phone.setText(bean.mobile);
            // The room number follows a fixed prefix; a null roomNo is concatenated as the text
            // null.
            holder.tv_address.setText("楼层-" + bean.roomNo);
            holder.tv_time.setText(bean.createdAt);

            holder.tv_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Passes the record's headerMobile, not the mobile shown in the row,
                        // together with the fixed type "1".
                        clickCallback.line(bean.headerMobile, "1");
                    }
                }
            });
            holder.tv_aggree_no.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // i is the adapter position at bind time, the same indexing that
                        // delectItem uses.
                        clickCallback.refouse(bean.id, i);
                    }
                }
            });
            holder.tv_aggree.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.aggree(bean.id, i);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_manager_host_join, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_aggree;
        protected TextView tv_time;
        protected TextView tv_address;
        protected TextView tv_phone;
        protected TextView tv_user;
        protected TextView tv_aggree_no;
        protected TextView tv_line;
        protected LinearLayout ll_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_aggree = (TextView) itemView.findViewById(R.id.tv_aggree);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_user = (TextView) itemView.findViewById(R.id.tv_user);
            tv_aggree_no = (TextView) itemView.findViewById(R.id.tv_aggree_no);
            tv_line = (TextView) itemView.findViewById(R.id.tv_line);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
        }
    }

    /**
     * Implemented by the hosting screen: line receives a phone number and a type code, while
     * refouse and aggree receive the record id and the row position.
     */
    public interface ClickCallback {
        void line(String mobile, String type);

        void refouse(String id, int position);

        void aggree(String id, int position);
    }
}

/*
 * Shows a paged list of visitor records, each with name, phone, reason, car number and a status
 * label. refreshData either replaces the rows or appends a new page, then redraws. For a row whose
 * status code is not 1, a finish row stays visible. Tapping it hands that record to the
 * ClickCallback set through setClickCallback, so the hosting screen can act on it.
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
import com.melneren.myyxapp.entity.ViestListBean;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ManagerGuestAdapter extends RecyclerView.Adapter<ManagerGuestAdapter.ViewHolder> {
    private List<ViestListBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Null until setClickCallback runs; taps made before then do nothing.
     */
    private ClickCallback clickCallback;

    public ManagerGuestAdapter(Context mContext, List<ViestListBean.RowsBean> list) {
        this.mContext = mContext;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(-1, -1);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * refresh true replaces the rows and false appends: with 10 rows held and 10 new rows, false
     * gives 20 and true gives 10. The parameter shadows the field, hence this.mList, and it must
     * be non-null for addAll.
     */
    public void refreshData(List<ViestListBean.RowsBean> mList, boolean refresh) {
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        if (refresh) {
            this.mList.clear();
        }
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        if (holder instanceof ViewHolder) {
            ViestListBean.RowsBean bean = mList.get(i);
            holder.tv_name.setText(bean.guestName);
            holder.tv_phone.setText(bean.guestMobile);
            holder.tv_reason.setText(bean.reason);
            holder.tv_car.setText(bean.carNo);
            // bean.status must be non-null or reading code throws; code 1 picks the first label
            // and any other value the second.
            holder.tv_statue.setText(bean.status.code == 1 ? "已到访" : "未到访");
            // The same test hides the finish row for code 1 and shows it otherwise; both branches
            // set visibility, so a recycled row never keeps its previous state.
            holder.ll_no_finish_layout.setVisibility(bean.status.code == 1 ? View.GONE : View.VISIBLE);
            // Rebound on each bind so the callback receives the bean at this position.
            holder.ll_no_finish_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.finishViest(bean);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_manager_guest, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout ll_layout;
        protected TextView tv_name;
        protected TextView tv_phone;
        protected TextView tv_reason;
        protected TextView tv_car;
        protected TextView tv_statue;
        protected LinearLayout ll_no_finish_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_car = (TextView) itemView.findViewById(R.id.tv_car);
            tv_statue = (TextView) itemView.findViewById(R.id.tv_statue);
            ll_no_finish_layout = (LinearLayout) itemView.findViewById(R.id.ll_no_finish_layout);
        }
    }

    public interface ClickCallback {
        void finishViest(ViestListBean.RowsBean bean);
    }
}

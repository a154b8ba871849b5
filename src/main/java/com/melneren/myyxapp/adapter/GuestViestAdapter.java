/*
 * Shows today's visitors. Each row gives the visitor's name, reason and a masked phone number. Its
 * look button builds a visitor URI from the record id and passes it to the CliclCallback set
 * through setCliclCallback. refreshData always replaces the whole list, and getItemCount treats a
 * null list as empty.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.TodayGuestBean;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日访客Adapter
 */
public class GuestViestAdapter extends RecyclerView.Adapter<GuestViestAdapter.ViewHolder>{

    private List<TodayGuestBean> mList;
    private Context mContext;

    /**
     * Optional; with none set, the look button does nothing.
     */
    private CliclCallback cliclCallback;

    public void setCliclCallback(CliclCallback cliclCallback){
        this.cliclCallback = cliclCallback;
    }


    private ViewGroup.LayoutParams vp;

    public GuestViestAdapter(Context context, List<TodayGuestBean> list) {
        this.mList = list;
        this.mContext = context;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_guest_viest, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder){
            TodayGuestBean bean = mList.get(position);
            holder.tv_name.setText(bean.guestName);
            holder.tv_reason.setText(bean.reason);
            // Longer numbers keep the first and last three digits around one asterisk, e.g.
            // 12345678 shows 123*678. Three digits or fewer keep only the first digit, e.g. 123
            // shows 1***. guestMobile must be non-null and non-empty for substring to succeed.
            if(bean.guestMobile.length() > 3){
                holder.tv_phone.setText(bean.guestMobile.substring(0, 3) + "*" + bean.guestMobile.substring(bean.guestMobile.length() - 3));
            } else {
                holder.tv_phone.setText(bean.guestMobile.substring(0, 1) + "***");
            }
            holder.tv_look.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(cliclCallback != null){
                        cliclCallback.zxingContent("myyx://village/" + bean.id + "/visitor");
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_layout;
        protected TextView tv_name;
        protected TextView tv_phone;
        protected TextView tv_reason;
        protected TextView tv_look;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_look = (TextView) itemView.findViewById(R.id.tv_look);
        }
    }

    public interface CliclCallback{
        void zxingContent(String content);
    }

    /**
     * There is no append mode: the list is created if null, cleared, refilled, and every row is
     * rebound.
     */
    public void refreshData(List<TodayGuestBean> list){
        if(mList == null){
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }
}

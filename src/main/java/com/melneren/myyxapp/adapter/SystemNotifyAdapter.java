/*
 * Lists system notifications in a RecyclerView, one row per SystemNotifyBean.RowsBean with time,
 * title and text. A tap either opens the notification's link in WebActivity or passes the whole
 * bean to SystemNotifyDetailsActivity. refreshData brings in rows, either replacing the list or
 * extending it.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.SystemNotifyBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.my.notify.SystemNotifyDetailsActivity;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class SystemNotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    private List<SystemNotifyBean.RowsBean> mList;

    public SystemNotifyAdapter(Context context, List<SystemNotifyBean.RowsBean> list) {
        this.mList = list;
        this.mContext = context;
        vp = new ViewGroup.LayoutParams(-1, -2);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data is loaded.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // There is a single view type, so every holder is a NormalViewHolder.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_notify_normal, parent, false);
        return new NormalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SystemNotifyBean.RowsBean bean = mList.get(position);

        if (holder instanceof NormalViewHolder) {
            NormalViewHolder viewHolder = (NormalViewHolder) holder;

            viewHolder.tv_time.setText(bean.createdAt);
            viewHolder.tv_title.setText(bean.title);
            // Falls back to the summary when content is empty.
            viewHolder.tv_content.setText(Apputils.isEmpty(bean.content) ? bean.summary : bean.content);

            viewHolder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // A non-empty link containing "http" opens in WebActivity with the title and
                    // url as extras; the return keeps the details screen from opening as well.
                    if (!Apputils.isEmpty(bean.link) && bean.link.contains("http")) {
                        mContext.startActivity(new Intent(mContext, WebActivity.class)
                                .putExtra("title", bean.title)
                                .putExtra("url", bean.link));

                        return;
                    }

                    Bundle bundle = new Bundle();
                    // putSerializable requires RowsBean to be Serializable; the details screen
                    // receives the whole bean under the key "notify_bean".
                    bundle.putSerializable("notify_bean", bean);
                    // mContext must be an Activity here, or the cast throws ClassCastException.
                    Apputils.changeAct(bundle, (Activity) mContext, SystemNotifyDetailsActivity.class);
                }
            });
        }
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void refreshData(List<SystemNotifyBean.RowsBean> list, boolean fromZero) {
        // 如果是加载数据
        if (mList == null) {
            // Creates the list when the adapter was built with null.
            mList = new ArrayList<>();
        }

        // fromZero replaces all rows; otherwise the new page is appended after the existing ones.
        if (fromZero) {
            mList.clear();
        }

        mList.addAll(list);
        notifyDataSetChanged();
    }

    // 普通类型
    protected class NormalViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected TextView tv_time, tv_title, tv_content;

        public NormalViewHolder(View v) {
            super(v);
            ll_layout = (LinearLayout) v.findViewById(R.id.ll_layout);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
        }
    }

}

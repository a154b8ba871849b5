/*
 * Shows activity entries in a RecyclerView, one inflated row per AdsBean with a title, optional
 * content and an optional cover, and routes a row tap by its link. The list passed in is kept by
 * reference, so refreshData's clear and addAll change the caller's list too, and every change is
 * followed by a full notifyDataSetChanged.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.AllActivityBean;
import com.melneren.myyxapp.http.pclass.ZxingPathMatchHttp;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区活动列表：封面、标题和内容，点击打开活动链接
 */
public class ActivityNotifyAdapter extends RecyclerView.Adapter<ActivityNotifyAdapter.ViewHolder> {
    private Context mContext;
    /**
     * May be null when the caller passes null; getItemCount and refreshData both handle that, and
     * onBindViewHolder is only reached once the list has rows.
     */
    private List<AllActivityBean.AdsBean> mList;

    public ActivityNotifyAdapter(Context context, List<AllActivityBean.AdsBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_village_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AllActivityBean.AdsBean bean = mList.get(position);
        holder.tv_title.setText(bean.name);
        holder.tv_content.setText(bean.content);
        // Empty content hides the view so the row closes up instead of leaving a blank line.
        holder.tv_content.setVisibility(Apputils.isEmpty(bean.content) ? View.GONE : View.VISIBLE);
        // Only the first picture is the cover; an activity without pictures shows no image.
        if (bean.pics != null && bean.pics.size() > 0) {
            holder.img_pic.setVisibility(View.VISIBLE);
            GlideUtils.glideBannerBg(mContext, bean.pics.get(0), holder.img_pic);
        } else {
            holder.img_pic.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind, replacing the one left on a recycled row, so the
        // tap acts on this position's bean.
        holder.ll_layout.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // An in-app link (myyx://) opens its page; any other non-empty link opens the web page.
                if (bean.link != null && bean.link.contains(ZxingPathMatchHttp.BASR_URL)) {
                    ZxingPathMatchHttp.jumpActivity(bean.link);
                } else if (!Apputils.isEmpty(bean.link)) {
                    mContext.startActivity(new Intent(mContext, WebActivity.class)
                            .putExtra("title", bean.name)
                            .putExtra("url", bean.link));
                }
            }
        });
    }

    /**
     * needReset为true时替换全部数据，否则追加
     */
    public void refreshData(List<AllActivityBean.AdsBean> data, boolean needReset) {
        // Created lazily so refreshData also works when the adapter was built with null.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Example: with 3 rows, refreshData(twoItems, false) leaves 5 rows, refreshData(twoItems,
        // true) leaves 2, and refreshData(null, true) empties the list.
        if (needReset) {
            mList.clear();
        }
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the four views looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected ImageView img_pic;
        protected TextView tv_title;
        protected TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            img_pic = itemView.findViewById(R.id.img_pic);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}

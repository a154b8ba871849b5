/*
 * Lists the users the current user follows, one item_my_attention row per RowsBean, showing
 * avatar, nickname, gender icon and the time stored in socialiteAt. A cancel tap passes the
 * followed user's id and row position to the host through ClickCallBack; after the host unfollows,
 * it calls delectItem with that position to drop the row. Avatar taps open UserInfoActivity for
 * that user directly, which needs mContext to be an Activity. refreshData clears or appends to the
 * shared list for paged loading.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.MyAttentionBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.my.userinfo.UserInfoActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionAdapter extends RecyclerView.Adapter<MyAttentionAdapter.ViewHolder> {
    private List<MyAttentionBean.RowsBean> mList;
    private Context mContext;
    private ClickCallBack clickCallBack;
    private ViewGroup.LayoutParams vp;

    public MyAttentionAdapter(Context mContext, List<MyAttentionBean.RowsBean> mList, ClickCallBack lookAttentionCaller) {
        this.mList = mList;
        this.mContext = mContext;
        this.clickCallBack = lookAttentionCaller;
        // Built once with a fixed 72dp height converted to pixels for this context's screen
        // density, then reused for every row.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 72));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_attention, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Reapplying the shared params on each bind forces every row to full width and 72dp
            // high, whatever the inflated layout specifies.
            holder.ll_layout.setLayoutParams(vp);
            final MyAttentionBean.RowsBean bean = mList.get(position);
            GlideUtils.glideUserPicError(mContext, bean.avatar, holder.img_user);
            holder.tv_name.setText(bean.nickname);
            // Gender code 1 and 2 pick the two icons; any other code uses INVISIBLE rather than
            // GONE, so the icon keeps its space and the nickname stays aligned across rows.
            if (bean.gender.code == 1) {
                holder.img_sex.setVisibility(View.VISIBLE);
                holder.img_sex.setImageResource(R.mipmap.img_my_attention_man);
            } else if (bean.gender.code == 2) {
                holder.img_sex.setVisibility(View.VISIBLE);
                holder.img_sex.setImageResource(R.mipmap.img_my_attention_women);
            } else {
                holder.img_sex.setVisibility(View.INVISIBLE);
            }
            holder.tv_time.setText(bean.socialiteAt);

            holder.tv_attention_ok.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallBack != null) {
                        // Sends the followed user's id and bind position; delectItem with that
                        // position removes the row after the host unfollows.
                        clickCallBack.cancelAttention(bean.id, position);
                    }
                }
            });

            holder.img_user.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", bean.id);
                    // Casts mContext to Activity, so the adapter must be built with an Activity or
                    // this tap throws ClassCastException.
                    Apputils.changeAct(bundle, (Activity) mContext, UserInfoActivity.class);
                }
            });
        }
    }

    public interface ClickCallBack {
        void cancelAttention(String userId, int postion);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected CircleImageView img_user;
        protected TextView tv_name;
        protected ImageView img_sex;
        protected TextView tv_time;
        protected TextView tv_attention_ok;

        public ViewHolder(View v) {
            super(v);
            ll_layout = v.findViewById(R.id.ll_layout);
            img_user = v.findViewById(R.id.img_user);
            tv_name = v.findViewById(R.id.tv_name);
            img_sex = v.findViewById(R.id.img_sex);
            tv_time = v.findViewById(R.id.tv_time);
            tv_attention_ok = v.findViewById(R.id.tv_attention_ok);
        }
    }

    /**
     * With cleara true the list is emptied before adding, replacing the page; with false the rows
     * are appended, e.g. 20 rows plus 20 gives 40. A null list is replaced by a new one first.
     */
    public void refreshData(List<MyAttentionBean.RowsBean> list, boolean cleara) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (cleara) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Indexes at or past the end are ignored; the full notifyDataSetChanged rebinds visible rows
     * so later cancel taps carry their shifted positions.
     */
    public void delectItem(int postion) {
        if (mList != null && postion < mList.size()) {
            mList.remove(postion);
            notifyDataSetChanged();
        }
    }
}

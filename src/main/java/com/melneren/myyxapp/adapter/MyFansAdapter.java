/*
 * Shows fans as fixed-height RecyclerView rows with avatar, nickname, gender icon, time text and a
 * follow or followed button chosen by the row's followed flag. Follow and unfollow taps go to the
 * ClickCallBack with the fan's id and the row position. refreshItemAttention and delectItem take
 * that same position to update the list. Avatar taps open UserInfoActivity directly, without the
 * callback.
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

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.MyFansBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.my.userinfo.UserInfoActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyFansAdapter extends RecyclerView.Adapter<MyFansAdapter.ViewHolder> {

    private List<MyFansBean.RowsBean> mList;//对应数据集合
    private Context mContext;//上下文
    private ClickCallBack clickCallBack;
    /**
     * Full width and a fixed 72dp height, converted to pixels once in the constructor and shared
     * by every row.
     */
    private ViewGroup.LayoutParams vp;

    public MyFansAdapter(Context mContext, List<MyFansBean.RowsBean> mList, ClickCallBack clickCallBack) {
        this.mList = mList;
        this.mContext = mContext;
        this.clickCallBack = clickCallBack;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this.mContext,72.0F));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public MyFansAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_fans, parent, false);
        return new MyFansAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyFansAdapter.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            holder.ll_layout.setLayoutParams(vp);

            final MyFansBean.RowsBean bean = mList.get(position);
            GlideUtils.glideUserPicError(mContext, bean.avatar, holder.img_user);
            holder.tv_name.setText(bean.nickname);
            // Gender code 1 shows the man icon and 2 the women icon. Any other code hides the icon
            // with INVISIBLE, which keeps its space so the name and time do not shift. bean.gender
            // must be non-null.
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

            // The two buttons are mutually exclusive: followed true shows tv_attention_ok, and
            // false shows tv_attention_no. Both are set on every bind, so a recycled row shows the
            // right one.
            holder.tv_attention_ok.setVisibility(bean.followed ? View.VISIBLE : View.GONE);
            // position is the bind-time index. Each list change here calls notifyDataSetChanged,
            // which rebinds rows and so refreshes the index these listeners capture.
            holder.tv_attention_ok.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != clickCallBack) {
                        clickCallBack.cancelAttention(bean.id, position);
                    }
                }
            });

            holder.tv_attention_no.setVisibility(bean.followed ? View.GONE : View.VISIBLE);
            holder.tv_attention_no.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != clickCallBack) {
                        clickCallBack.attention(bean.id, position);
                    }
                }
            });

            holder.img_user.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The fan's id travels under the key "userId". mContext must be an Activity
                    // for this cast to succeed.
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", bean.id);
                    Apputils.changeAct(bundle, (Activity) mContext, UserInfoActivity.class);

                }
            });

        }
    }

    /**
     * Sets followed to true and redraws. Calling refreshItemAttention(3) makes row 3 swap
     * tv_attention_no for tv_attention_ok. Out-of-range positions are ignored.
     */
    public void refreshItemAttention(int position) {
        if(null!=mList && position<mList.size()){
            mList.get(position).followed = true;
            notifyDataSetChanged();
        }
    }

    //更新数据
    public void refreshData(List<MyFansBean.RowsBean> list, boolean isRefresh) {
        // isRefresh true clears the rows first, and false appends the new page. A null list
        // argument throws in addAll.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes one fan and redraws all rows; positions at or past the end do nothing.
     */
    public void delectItem(int position) {
        if (mList != null && position < mList.size()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected CircleImageView img_user;
        protected TextView tv_name;
        protected ImageView img_sex;
        protected TextView tv_time;
        protected TextView tv_attention_ok;
        protected TextView tv_attention_no;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            img_user = (CircleImageView) itemView.findViewById(R.id.img_user);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img_sex = (ImageView) itemView.findViewById(R.id.img_sex);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_attention_ok = (TextView) itemView.findViewById(R.id.tv_attention_ok);
            tv_attention_no = (TextView) itemView.findViewById(R.id.tv_attention_no);

        }
    }


    /**
     * Both methods receive the fan's id and the row index, so the host can pass the index back to
     * refreshItemAttention or delectItem.
     */
    public interface ClickCallBack {
        void attention(String userId, int position);

        void cancelAttention(String userId, int position);
    }
}

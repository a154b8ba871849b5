/*
 * Lists lost and found posts, one item_miss_thing row per RowsBean, showing the post type icon,
 * first picture, author details and either a delete or a chat action. onBindViewHolder sets every
 * view's state from the bean on every bind, because holders are reused and a value left from an
 * earlier row would otherwise stay visible. Delete taps go to the host through ClickCallback with
 * the post id and position; after the host removes the post it calls delectItem to drop the row.
 * Chat and avatar taps are handled inside the adapter through Apputils, and the avatar tap needs
 * mContext to be an Activity.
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
import com.melneren.myyxapp.entity.MissThingListBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.my.userinfo.UserInfoActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MissThingAdapter extends RecyclerView.Adapter<MissThingAdapter.ViewHolderOld> {
    private Context mContext;
    private List<MissThingListBean.RowsBean> mList;
    private ClickCallback clickCallback;
    private ViewGroup.LayoutParams vp;
    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public MissThingAdapter(Context mContext, List<MissThingListBean.RowsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        vp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolderOld onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_miss_thing, parent, false);
        return new ViewHolderOld(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderOld holder, final int position) {
        // The bean is read before the instanceof check, so an out-of-range position fails here.
        final MissThingListBean.RowsBean bean=mList.get(position);
        if (holder instanceof ViewHolderOld) {
            // Type code 0 uses img_miss; any other code uses img_get.
            holder.img_thing_type.setImageResource(bean.type.code==0? R.mipmap.img_miss : R.mipmap.img_get);
            // Only the first picture is loaded; the image is set to GONE explicitly for posts
            // without pictures, because a reused holder may still be VISIBLE from a post that had
            // one.
            if(bean.pics==null||bean.pics.size() == 0) {
                holder.img_thing.setVisibility(View.GONE);
            }else {
                holder.img_thing.setVisibility(View.VISIBLE);
                GlideUtils.glideBannerBg(mContext,bean.pics.get(0),holder.img_thing);
            }
            // isMe decides which action appears: the owner sees delete and never chat, everyone
            // else sees chat and never delete.
            holder.ll_delect.setVisibility(bean.user.isMe? View.VISIBLE:View.GONE);
            holder.ll_chat.setVisibility(bean.user.isMe? View.GONE:View.VISIBLE);

            GlideUtils.glideUserPicError(mContext,bean.user.avatar,holder.img_user);
            holder.tv_name.setText(bean.user.nickname);
            // Gender code 0 hides the icon, 1 shows img_man, and any other nonzero code shows
            // img_women.
            if (bean.user.gender.code==0){
                holder.img_sex.setVisibility(View.GONE);
            }else {
                holder.img_sex.setVisibility(View.VISIBLE);
                holder.img_sex.setImageResource(bean.user.gender.code==1? R.mipmap.img_man:R.mipmap.img_women);
            }
            holder.tv_time.setText(bean.createdAt);
            holder.tv_content.setText(bean.content);
            // The role tag appears only when the author has a role; otherwise it is hidden, so no
            // stale label survives recycling.
            if (bean.user.role!=null) {
                holder.tv_type.setText(bean.user.role.label);
                holder.tv_type.setVisibility(View.VISIBLE);
            }else {
                holder.tv_type.setVisibility(View.GONE);
            }
            holder.img_manager.setVisibility(bean.user.isManager? View.VISIBLE:View.GONE);

            holder.ll_delect.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                  if (clickCallback!=null){
                      // Passes the post id and bind position; the host is expected to call
                      // delectItem with that position once the delete succeeds.
                      clickCallback.delectMissThing(bean.id,position);
                  }
                }
            });
            holder.ll_chat.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Opens a chat with the post's author, keyed by the author's user id.
                    Apputils.startChat(bean.user.id);
                }
            });
            holder.img_user.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    Bundle bundle=new Bundle();
                    bundle.putString("userId",bean.user.id);
                    // Casts mContext to Activity, so building this adapter with a non-Activity
                    // Context fails here with ClassCastException on the first avatar tap.
                    Apputils.changeAct(bundle, (Activity) mContext,UserInfoActivity.class);
                }
            });
        }
    }

    protected class ViewHolderOld extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected RoundImageView img_thing;
        protected LinearLayout ll_chat;
        protected LinearLayout ll_delect;
        protected TextView tv_content;
        protected CircleImageView img_user;
        protected TextView tv_time;
        protected TextView tv_name;
        protected ImageView img_manager;
        protected ImageView img_sex;
        protected ImageView img_thing_type;
        protected TextView tv_type;

        public ViewHolderOld(View v) {
            super(v);
            img_thing = v.findViewById(R.id.img_thing);
            // The corner radius is set once when the holder is created and then holds for every
            // post bound to it.
            img_thing.setRoundPx(8);
            tv_type = v.findViewById(R.id.tv_type);
            tv_content = v.findViewById(R.id.tv_content);
            tv_time = v.findViewById(R.id.tv_time);
            img_user = v.findViewById(R.id.img_user);
            ll_layout = v.findViewById(R.id.ll_layout);
            img_thing_type = v.findViewById(R.id.img_thing_type);
            tv_name = v.findViewById(R.id.tv_name);
            img_sex = v.findViewById(R.id.img_sex);
            ll_delect = v.findViewById(R.id.ll_delect);
            ll_chat = v.findViewById(R.id.ll_chat);
            img_manager = v.findViewById(R.id.img_manager);
        }
    }

    /**
     * With cleara true the list is emptied first, as for a first page; with false the rows are
     * appended, as for the next page. A null list is replaced by a new one first.
     */
    public void refreshData(List<MissThingListBean.RowsBean> list, boolean cleara) {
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
     * Indexes at or past the end are ignored. A full notifyDataSetChanged rebinds the visible
     * rows, so rows after the removed one pick up their shifted positions for later delete taps.
     */
    public void delectItem(int postion) {
        if (mList != null && postion < mList.size()) {
            mList.remove(postion);
            notifyDataSetChanged();
        }
    }

    public interface ClickCallback {
        void delectMissThing(String infmationId, int postion);
    }
}

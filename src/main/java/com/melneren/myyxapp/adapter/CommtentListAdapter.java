/*
 * Binds comment rows to a RecyclerView: each row shows the author's avatar, name, text (with an
 * escaped reply prefix when replyTo is set), time, manager badge, comment state and like state.
 * Taps on the avatar, comment area and like area, and a long press on the row, are only forwarded
 * to a ClikcItemCallback registered through setClikcItemCallback; none of them change the row.
 * Callers push results back through refreshItemLike, refreshItemLikeFromBest, delectItem or
 * refreshData. These edit mList in place and rebind every row with notifyDataSetChanged.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.CommentListBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommtentListAdapter extends RecyclerView.Adapter<CommtentListAdapter.ViewHolder> {
    /**
     * The caller's list is held by reference, so refreshData and delectItem also change the list
     * that was passed in, and the reverse holds too. It may be null until refreshData creates it.
     */
    private List<CommentListBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    /**
     * Receives row events. It is null until setClikcItemCallback is called, and every handler
     * checks it, so taps before then do nothing.
     */
    private ClikcItemCallback clikcItemCallback;

    public void setClikcItemCallback(ClikcItemCallback clikcItemCallback) {
        this.clikcItemCallback = clikcItemCallback;
    }

    public CommtentListAdapter(Context context, List<CommentListBean.RowsBean> list) {
        this.mList = list;
        this.mContext = context;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which matches refreshData creating the list lazily.
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder rulesHolder, int position) {
        if (rulesHolder instanceof ViewHolder) {
            // The listeners below capture bean, so each tap reports the data this row was bound
            // with.
            CommentListBean.RowsBean bean = mList.get(position);
            GlideUtils.glideUserPicError(mContext, bean.user.avatar, rulesHolder.img_good_comment_user);
            rulesHolder.img_good_comment_user.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The callback fires only when Apputils.isEmpty rejects the author's id, so
                    // lookUserIcon is not called with an empty uid from here.
                    if (clikcItemCallback != null && !Apputils.isEmpty(bean.user.id)) {
                        clikcItemCallback.lookUserIcon(bean.user.id);
                    }
                }
            });
            rulesHolder.tv_name_good_suggest.setText(Apputils.getNiceName(bean.user.nickname));
            //回复的状态和楼主的处理
            if (Apputils.isEmpty(bean.replyTo)) {//如果没有回复人则不显示
                // With no reply target, the content is set as plain text, so nothing in it is
                // parsed as markup.
                rulesHolder.tv_good_suggest.setText(bean.content);
            } else {
                // replyTo is escaped before it joins the markup, so a name such as "a<b" shows as
                // text ("a&lt;b") and is not parsed as a tag.
                String name_ = "回复 " + TextUtils.htmlEncode(bean.replyTo) + " : ";
                String htmlTex = Apputils.getHtmlTexReply(name_);
                // The content is escaped as well, and a null content becomes an empty string, so
                // Html.fromHtml parses markup only from the getHtmlTexReply prefix. For example,
                // content "x&y" is shown literally as x&y.
                rulesHolder.tv_good_suggest.setText(Html.fromHtml(htmlTex + TextUtils.htmlEncode(bean.content == null ? "" : bean.content)));
            }
            rulesHolder.tv_suggest_time.setText(bean.addTime);
            //管理员：true 不是管理员 false
            rulesHolder.img_manager.setVisibility(bean.user.isManager?View.VISIBLE:View.GONE);

            // Each ternary sets a value on every bind, so a recycled row never keeps the previous
            // row's comment or like styling.
            rulesHolder.img_commtent.setImageResource(bean.commented?R.mipmap.img_commtent_ok:R.mipmap.img_commtent);
            rulesHolder.tv_suggest_comment.setTextColor(Color.parseColor(bean.commented?"#ff9900":"#707070"));
            rulesHolder.tv_suggest_comment_num.setText(bean.comments);
            rulesHolder.tv_suggest_comment_num.setVisibility(View.GONE);
            rulesHolder.ll_suggest_comment.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        // Passes the parent id, the author's id and this comment's id, in the
                        // order clickComtent declares them.
                        clikcItemCallback.clickComtent(bean.pid,bean.user.id,bean.id);
                    }
                }
            });

            rulesHolder.img_suggest_good_zan.setImageResource(bean.liked?R.mipmap.img_zan_ok:R.mipmap.img_zan);
            rulesHolder.tv_suggest_zan.setTextColor(Color.parseColor(bean.liked?"#ff5300":"#707070"));
            rulesHolder.tv_suggest_zan_num.setTextColor(Color.parseColor(bean.liked?"#ff5300":"#707070"));
            // likes is an int, and String.valueOf is needed because setText(int) would treat the
            // number as a string resource id.
            rulesHolder.tv_suggest_zan_num.setText(String.valueOf(bean.likes));
            rulesHolder.ll_zan_good_comment.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        // Sends the requested new state, which is the opposite of the current
                        // liked flag, along with the position at bind time. For example, a liked
                        // row reports false. The row stays as it is until refreshItemLike or
                        // refreshItemLikeFromBest is called.
                        clikcItemCallback.clickLike(!bean.liked,bean.id,position);
                    }
                }
            });

            rulesHolder.ll_layout.setOnLongClickListener(view -> {
                // Only the viewer's own comments (user.isMe) report a delete request; a long press
                // on anyone else's row does nothing.
                if (clikcItemCallback != null &&bean.user.isMe) {
                    clikcItemCallback.delectComtent(position,bean.id);
                }
                // Returning false leaves the long press unconsumed, so the framework treats it as
                // not handled.
                return false;
            });
        }
    }


    /**
     * Looks up every child view once when the row is inflated, so onBindViewHolder can reuse them
     * each time the row is recycled.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected ImageView img_manager;
        protected LinearLayout ll_suggest_comment;
        protected CircleImageView img_good_comment_user;
        protected TextView tv_name_good_suggest;
        protected TextView tv_good_suggest;
        protected TextView tv_suggest_time;
        protected ImageView img_commtent;
        protected TextView tv_suggest_comment;
        protected TextView tv_suggest_comment_num;
        protected ImageView img_suggest_good_zan;
        protected TextView tv_suggest_zan;
        protected TextView tv_suggest_zan_num;
        protected LinearLayout ll_zan_good_comment;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            img_manager = (ImageView) itemView.findViewById(R.id.img_manager);
            ll_suggest_comment = (LinearLayout) itemView.findViewById(R.id.ll_suggest_comment);
            img_good_comment_user = (CircleImageView) itemView.findViewById(R.id.img_good_comment_user);
            tv_name_good_suggest = (TextView) itemView.findViewById(R.id.tv_name_good_suggest);
            tv_good_suggest = (TextView) itemView.findViewById(R.id.tv_good_suggest);
            tv_suggest_time = (TextView) itemView.findViewById(R.id.tv_suggest_time);
            img_commtent = (ImageView) itemView.findViewById(R.id.img_commtent);
            tv_suggest_comment = (TextView) itemView.findViewById(R.id.tv_suggest_comment);
            tv_suggest_comment_num = (TextView) itemView.findViewById(R.id.tv_suggest_comment_num);
            img_suggest_good_zan = (ImageView) itemView.findViewById(R.id.img_suggest_good_zan);
            tv_suggest_zan = (TextView) itemView.findViewById(R.id.tv_suggest_zan);
            tv_suggest_zan_num = (TextView) itemView.findViewById(R.id.tv_suggest_zan_num);
            ll_zan_good_comment = (LinearLayout) itemView.findViewById(R.id.ll_zan_good_comment);
        }
    }


    /**
     * onBindViewHolder raises these row events. Position arguments are the adapter index at bind
     * time, which is the index refreshItemLike and delectItem expect.
     */
    public interface ClikcItemCallback {
        void clickComtent(String pid,String uid,String commentID);
        void clickLike(boolean isLike,String id,int position);
        void delectComtent(int position,String id);
        void lookUserIcon(String uid);
    }

    /**
     * Sets liked and moves likes by one at a known index. For example, likes 4 with isLike true
     * becomes 5 and shows "5" after the rebind. An index at or past the end is ignored, such as 3
     * in a three-row list.
     */
    public void refreshItemLike(boolean isLike,int position){
        if(position <mList.size()){
            mList.get(position).liked = isLike;
            if (isLike) {
                mList.get(position).likes = mList.get(position).likes + 1;
            } else {
                mList.get(position).likes = mList.get(position).likes - 1;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Makes the same update as refreshItemLike but finds the row by comment id, for callers that
     * hold an id rather than an index here. Only the first row whose id matches is changed, and no
     * match leaves rows and views untouched. Each row's id is dereferenced, so rows need non-null
     * ids.
     */
    public void refreshItemLikeFromBest(boolean isLike,String id){
        for (int i = 0; i < mList.size(); i++) {
            if(mList.get(i).id.equals(id)){
                mList.get(i).liked = isLike;
                if (isLike) {
                    mList.get(i).likes = mList.get(i).likes + 1;
                } else {
                    mList.get(i).likes = mList.get(i).likes - 1;
                }
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Removes one row and rebinds all of them, so later rows move up one index and their listeners
     * get the new positions. An index at or past the end is ignored.
     */
    public void delectItem(int position){
        if(position <mList.size()){
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * isClear true replaces the contents and false appends; for example, 10 rows plus a page of 10
     * gives 20. list must be non-null because addAll reads it, and an empty list with isClear true
     * empties the view.
     */
    public void refreshData(List<CommentListBean.RowsBean> list, boolean isClear) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isClear) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }
}

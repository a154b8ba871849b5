/*
 * Renders a feed of village suggestion posts in a RecyclerView: each row shows the author's
 * avatar, name, gender icon, role label, time, fan count, text, a picture grid, and accepted,
 * comment and like status. The constructor works out three square picture sizes from the screen
 * width once, and addGroupPic picks one by how many pictures a post has. Taps on delete, follow,
 * comment, like, avatar and pictures only report intent through the host's ClickCallback; the
 * adapter changes no data itself. After the host's request succeeds, it must call the matching
 * refresh method to change the in-memory bean and redraw.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.melneren.myyxapp.entity.VillageSuggestBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.village.villagefunction.villagemessage.VillageSuggestDetailsActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class VillageMessageAdapter extends RecyclerView.Adapter<VillageMessageAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, so refreshData and the item mutators also change the
     * caller's list.
     */
    private List<VillageSuggestBean.RowsBean> mList;
    private Context mContext;
    private ClickCallback clickCallback;
    /**
     * Sent to the details screen when a row is tapped; if it is empty, the tap shows a toast
     * instead of opening anything.
     */
    private String villageId = "";
    private ViewGroup.LayoutParams fullWidthParams;
    /**
     * Square sizes for a post with one, two, or three or more pictures.
     */
    private ViewGroup.LayoutParams vpSingleImg;
    private ViewGroup.LayoutParams vpTwoImg;
    private ViewGroup.LayoutParams vpThreeImg;

    public VillageMessageAdapter(Context context, String villageId, List<VillageSuggestBean.RowsBean> list, ClickCallback clickCallback) {
        this.mList = list;
        this.mContext = context;
        this.villageId = villageId;
        this.clickCallback = clickCallback;

        fullWidthParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,  // 占满横向宽度
                ViewGroup.LayoutParams.WRAP_CONTENT); // 根据内容自动撑开

        // For example, on a 1080px-wide screen where dip2px(33) is 99, a single picture is 981px
        // square.
        int widHeight = Apputils.getScreenWidth(context) - DensityUtil.dip2px(mContext, 33);
        vpSingleImg = new ViewGroup.LayoutParams(widHeight, widHeight);

        // For example, with dip2px(40)=120 and dip2px(1)=3 on a 1080px screen, each of two
        // pictures is (1080-120)/2-3 = 477px square.
        widHeight = (Apputils.getScreenWidth(context) - DensityUtil.dip2px(mContext, 40)) / 2 - DensityUtil.dip2px(mContext, 1);
        vpTwoImg = new ViewGroup.LayoutParams(widHeight, widHeight);

        // For example, with dip2px(48)=144 and dip2px(0.5)=1 on a 1080px screen, each cell is
        // (1080-144)/3-1 = 311px square.
        widHeight = (Apputils.getScreenWidth(context) - DensityUtil.dip2px(mContext, 48)) / 3 - DensityUtil.dip2px(mContext, 0.5f);
        vpThreeImg = new ViewGroup.LayoutParams(widHeight, widHeight);
    }

    @Override
    public int getItemCount() {
        // Reads mList directly, so the list must be non-null before the RecyclerView asks for a
        // count.
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_suggest, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The bean and position are captured by the listeners below. Every mutator calls
            // notifyDataSetChanged, so all rows are rebound and the captured positions stay
            // current.
            VillageSuggestBean.RowsBean bean = mList.get(position);

            GlideUtils.glideUserPicError(mContext, bean.user.avatar, holder.img_user);
            holder.tv_name.setText(bean.user.nickname);

            // Gender code 0 hides the icon, 1 shows the men icon, and any other value shows the
            // women icon.
            if (bean.user.gender.code == 0) {
                holder.img_sex.setVisibility(View.GONE);
            } else {
                holder.img_sex.setVisibility(View.VISIBLE);
                holder.img_sex.setImageResource(bean.user.gender.code == 1 ? R.mipmap.img_men : R.mipmap.img_women);
            }

            // A null role hides the label and clears its text, so a recycled row doesn't show the
            // previous author's role.
            holder.tv_identity.setVisibility(bean.user.role == null ? View.GONE : View.VISIBLE);
            holder.tv_identity.setText(bean.user.role == null ? "" : bean.user.role.label);
            holder.tv_time.setText(bean.createdAt);
            holder.tv_attention_num.setText(bean.user.fans + "人关注");
            holder.tv_content.setText(bean.content);

            addGroupPic(holder.group_pic, bean.pics);

            // The delete button is shown only on the viewer's own posts.
            holder.img_deal_advice.setVisibility(bean.user.isMe ? View.VISIBLE : View.GONE);
            // A listener is set on every bind, so a recycled view never keeps a click handler for
            // an earlier bean.
            holder.img_deal_advice.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.delectAdvice(bean.id, position);
                    }
                }
            });

            holder.img_user.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Opens the author's profile only when the author id is non-empty.
                    if (clickCallback != null && !Apputils.isEmpty(bean.user.id)) {
                        clickCallback.lookUserIcon(bean.user.id);
                    }
                }
            });

            // On the viewer's own post the follow button is hidden. The listener below is still
            // attached, but it checks isMe again.
            if (bean.user.isMe) {
                holder.tv_attention.setVisibility(View.GONE);
            } else {
                holder.tv_attention.setVisibility(View.VISIBLE);
                holder.tv_attention.setText(bean.user.followed ? "已关注" : "关注");
                holder.tv_attention.setTextColor(Color.parseColor(bean.user.followed ? "#ffffff" : "#8cc63f"));
                // Followed uses white text on a filled background; not followed uses the accent
                // color with an outlined background.
                holder.tv_attention.setBackground(mContext.getResources().getDrawable(bean.user.followed ? R.drawable.shape_6_corner_8cc63f : R.drawable.shape_6_stroke_8cc63f));
            }

            holder.tv_attention.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null && !bean.user.isMe) {
                        // Sends the requested new state, the inverse of the current one. The row
                        // changes only after the host calls refreshItemAttention.
                        clickCallback.clickAttention(!bean.user.followed, bean.user.id);
                    }
                }
            });

            // Accepted status is display-only; no listener is set on its container.
            holder.img_suggest_use.setImageResource(bean.accepted ? R.mipmap.img_suggest_use_ok : R.mipmap.img_suggest_use_no);
            holder.tv_suggest_use.setTextColor(Color.parseColor(!bean.accepted ? "#707070" : "#8cc63f"));
            holder.tv_suggest_use.setText(bean.accepted ? "已采纳" : "未采纳");

            holder.img_suggest_comment.setImageResource(bean.commented ? R.mipmap.img_commtent_ok : R.mipmap.img_commtent);
            holder.tv_suggest_comment.setTextColor(Color.parseColor(bean.commented ? "#ff9900" : "#707070"));
            // The count comes straight from the bean; refreshItemCommtent increments it after a
            // successful comment.
            holder.tv_suggest_comment.setText("评论 " + bean.comments);

            holder.ll_suggest_comment.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Also passes the post author's id, which the host receives as the reply
                        // target.
                        clickCallback.clickComtent(bean.id, position, bean.user.id);
                    }
                }
            });

            holder.img_suggest_zan.setImageResource(bean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
            holder.tv_suggest_zan.setTextColor(Color.parseColor(bean.liked ? "#ff5300" : "#707070"));
            holder.tv_suggest_zan.setText("点赞 " + bean.likes);

            holder.ll_suggest_zan.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Passes the inverse of the current like state; the host then calls
                        // refreshItemLike to update the count.
                        clickCallback.clickLike(!bean.liked, bean.id, position);
                    }
                }
            });

            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Checked at tap time, not bind time, so an empty id shows a toast rather than
                    // hiding the row.
                    if (Apputils.isEmpty(villageId)) {
                        ToastUtils.showShort("数据异常，请退出重试");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("villageId", villageId);
                        bundle.putSerializable("suggest_bean", bean);
                        // Casts mContext to Activity, so the adapter must be built with an
                        // Activity context for row taps to work.
                        Apputils.changeAct(bundle, (Activity) mContext, VillageSuggestDetailsActivity.class);
                    }
                }
            });
        }
    }

    /**
     * 添加拼图
     */
    private void addGroupPic(PicGroupLayoutGroup pic_group_view, List<String> listPics) {
        // Holders are recycled, so pictures from the previous post are removed before new ones are
        // added.
        if (pic_group_view.getChildCount() > 0)
            pic_group_view.removeAllViews();

        if (listPics == null || listPics.size() <= 0) {
            pic_group_view.setVisibility(View.GONE);
            return;
        }

        // The column count is the number of pictures, capped at 3: one picture gives 1 column, two
        // give 2, five give 3.
        pic_group_view.setNeedLineRightNeedSpace(false, listPics.size() < 3 ? listPics.size() : 3);
        pic_group_view.setVisibility(View.VISIBLE);
        for (int i = 0; i < listPics.size(); i++) {
            RoundImageView imageView = new RoundImageView(mContext);
            // Loads images with the application context rather than the adapter's context.
            GlideUtils.glideThreadBg(mContext.getApplicationContext(), listPics.get(i), imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The size is chosen by the total count, so a post with four or more pictures uses the
            // three-column size for every picture.
            if (listPics.size() == 1) {
                pic_group_view.addView(imageView, vpSingleImg);
            } else if (listPics.size() == 2) {
                pic_group_view.addView(imageView, vpTwoImg);
            } else  {
                pic_group_view.addView(imageView, vpThreeImg);
            }

            // An effectively final copy of the loop index, so each listener reports its own
            // picture's index.
            int picIndex = i;
            imageView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null)
                        clickCallback.lookAllImg(picIndex, listPics);
                }
            });
        }
    }

    /**
     * When clearAllData is true the list is replaced; when false the new rows are appended, as
     * when paging. listDatas must be non-null.
     */
    public void refreshData(List<VillageSuggestBean.RowsBean> listDatas, boolean clearAllData) {
        if (mList == null) mList = new ArrayList<>();
        if (clearAllData) mList.clear();
        mList.addAll(listDatas);
        this.notifyDataSetChanged();
    }

    /**
     * Only indexes below the list size are applied; larger ones are ignored.
     */
    public void refreshItemLike(boolean isLike, int commentIndex) {
        if (commentIndex < mList.size()) {
            mList.get(commentIndex).liked = isLike;

            if (isLike) {
                // The like count moves by one in the direction of the new state: 5 likes and
                // isLike true gives 6, false gives 4.
                mList.get(commentIndex).likes++;
            } else {
                mList.get(commentIndex).likes--;
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * 刷新关注
     */
    public void refreshItemAttention(boolean followed, String useId) {
        // The same author can have several posts, so every row with a matching user id gets the
        // new follow state, not just the tapped one.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).user.id.equals(useId)) {
                mList.get(i).user.followed = followed;
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Removing a row shifts later positions down; the full redraw rebinds the captured positions.
     */
    public void delectItem(int index) {
        if (index < mList.size()) {
            mList.remove(index);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Marks the post as commented by the viewer and increments its count, for example from 3 to 4.
     */
    public void refreshItemCommtent(int commentIndex) {
        if (commentIndex < mList.size()) {
            mList.get(commentIndex).commented = true;
            mList.get(commentIndex).comments++;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once per inflation, so binding doesn't repeat findViewById calls.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_deal_advice;
        private PicGroupLayoutGroup group_pic;
        private TextView tv_name;
        private CircleImageView img_user;
        private LinearLayout ll_layout;
        private ImageView img_sex;
        private TextView tv_identity;
        private TextView tv_time;
        private TextView tv_attention;
        private TextView tv_content;
        private TextView tv_attention_num;
        private LinearLayout ll_suggest_use;
        private ImageView img_suggest_use;
        private TextView tv_suggest_use;
        private LinearLayout ll_suggest_comment;
        private ImageView img_suggest_comment;
        private TextView tv_suggest_comment;
        private LinearLayout ll_suggest_zan;
        private ImageView img_suggest_zan;
        private TextView tv_suggest_zan;

        public ViewHolder(View view) {
            super(view);
            img_deal_advice = view.findViewById(R.id.img_deal_advice);
            group_pic = view.findViewById(R.id.group_pic);
            tv_name = view.findViewById(R.id.tv_name);
            img_user = view.findViewById(R.id.img_user);
            ll_layout = view.findViewById(R.id.ll_layout);
            img_sex = view.findViewById(R.id.img_sex);
            tv_identity = view.findViewById(R.id.tv_identity);
            tv_time = view.findViewById(R.id.tv_time);
            tv_attention = view.findViewById(R.id.tv_attention);
            tv_content = view.findViewById(R.id.tv_content);
            tv_attention_num = view.findViewById(R.id.tv_attention_num);
            ll_suggest_use = view.findViewById(R.id.ll_suggest_use);
            img_suggest_use = view.findViewById(R.id.img_suggest_use);
            tv_suggest_use = view.findViewById(R.id.tv_suggest_use);
            ll_suggest_comment = view.findViewById(R.id.ll_suggest_comment);
            img_suggest_comment = view.findViewById(R.id.img_suggest_comment);
            tv_suggest_comment = view.findViewById(R.id.tv_suggest_comment);
            ll_suggest_zan = view.findViewById(R.id.ll_suggest_zan);
            img_suggest_zan = view.findViewById(R.id.img_suggest_zan);
            tv_suggest_zan = view.findViewById(R.id.tv_suggest_zan);
        }
    }

    /**
     * Implemented by the host. Each method carries the post id, the position, or the target user
     * it needs to make the request and then call back into a refresh method.
     */
    public interface ClickCallback {
        void delectAdvice(String adviceId, int position);

        void clickAttention(boolean followed, String otherId);

        void lookAllImg(int index, List<String> listPics);

        void clickComtent(String adviceId, int position, String replyUserId);

        void clickLike(boolean like, String adviceId, int position);

        void lookUserIcon(String userUseId);
    }
}

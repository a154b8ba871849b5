/*
 * Binds a list of village suggestion rows into RecyclerView items. Each item shows the author's
 * avatar, name, gender icon, role label, time, follower count, text and picture grid, plus accept,
 * comment and like bars. Most taps are passed to a host-supplied ClickCallback with the row id,
 * position or author id. The adapter itself only opens the suggestion detail screen. The host
 * reports results back through the refresh methods, which change rows in the shared list and then
 * redraw every item. Picture tile sizes are worked out once in the constructor from the screen
 * width.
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
import com.melneren.myyxapp.uimanager.property.villagemessagemanager.VillageSuggestDetailsManagerActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class VillageMessageManagerAdapter extends RecyclerView.Adapter<VillageMessageManagerAdapter.ViewHolder> {

    /**
     * The constructor keeps the caller's list reference as given, so the host and the refresh
     * methods change the same list. refreshData swaps a null list for an empty one before adding
     * rows.
     */
    private List<VillageSuggestBean.RowsBean> mList;
    private Context mContext;
    private ClickCallback clickCallback;
    private ViewGroup.LayoutParams vpSingleImg;
    private ViewGroup.LayoutParams vpTwoImg;
    private ViewGroup.LayoutParams vpThreeImg;
    private ViewGroup.LayoutParams vp;
    /**
     * Passed to the detail screen; a row tap does nothing but show a toast while this is empty.
     */
    private String villageId = "";


    public VillageMessageManagerAdapter(Context mContext,String villageId ,List<VillageSuggestBean.RowsBean> mList,ClickCallback clickCallback) {
        this.mList = mList;
        this.mContext = mContext;
        this.villageId = villageId;
        this.clickCallback = clickCallback;

        vp = new ViewGroup.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidth = Apputils.getScreenWidth(mContext);
        // A single picture is a square whose side is the screen width minus 33dp of margins.
        int singImgWidth = screenWidth - DensityUtil.dip2px(mContext, 33);
        vpSingleImg = new ViewGroup.LayoutParams(singImgWidth, singImgWidth);

        // Two pictures split the width minus 40dp in half, minus 1dp more. Suppose a 1080px screen
        // where 40dp converts to 120px and 1dp to 3px: each tile is (1080 - 120) / 2 - 3 = 477px
        // square.
        int twoImgWidth = (screenWidth - DensityUtil.dip2px(mContext, 40)) / 2 - DensityUtil.dip2px(mContext, 1);
        vpTwoImg = new ViewGroup.LayoutParams(twoImgWidth, twoImgWidth);

        // Three pictures split the width minus 48dp (40 + 8) into thirds, then take off the pixel
        // size of 0.5dp. With 48dp as 144px on a 1080px screen, that is 312px before the
        // subtraction.
        int threeImgWidth = (screenWidth - DensityUtil.dip2px(mContext, 40 + 8)) / 3 - DensityUtil.dip2px(mContext, 0.5f);
        vpThreeImg = new ViewGroup.LayoutParams(threeImgWidth, threeImgWidth);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_suggest_manager, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VillageMessageManagerAdapter.ViewHolder holder1, final int position) {
        if (holder1 instanceof VillageMessageManagerAdapter.ViewHolder) {
            ViewHolder holder = holder1;
            // The row is read fresh on each bind. Every listener below captures this bean and
            // position, so they act on whatever this holder shows now.
            final VillageSuggestBean.RowsBean bean = mList.get(position);

            GlideUtils.glideUserPicError(mContext, bean.user.avatar, holder.img_user);
            holder.tv_name.setText(bean.user.nickname);

            //性别显示 0->不显示 1->男 其他->女
            if (bean.user.gender.code == 0)
                holder.img_sex.setVisibility(View.GONE);
            else {
                holder.img_sex.setVisibility(View.VISIBLE);
                holder.img_sex.setImageResource(bean.user.gender.code == 1 ? R.mipmap.img_men : R.mipmap.img_women);
            }

            //身份标识 无角色时不显示
            holder.tv_identity.setVisibility(bean.user.role == null ? View.GONE : View.VISIBLE);
            holder.tv_identity.setText(bean.user.role == null ? "" : bean.user.role.label);

            holder.tv_time.setText(bean.createdAt);
            // The follower count gets the suffix "人关注" ("people following").
            holder.tv_attention_num.setText(bean.user.fans + "人关注");
            holder.tv_content.setText(bean.content);

            // The picture group is rebuilt on every bind because holders are reused between rows.
            addGroupPic(holder.group_pic, bean.pics);

            // The icon is forced visible on each bind. A tap passes the suggestion id, the author
            // id and the row position.
            holder.img_deal_advice.setVisibility(View.VISIBLE);
            holder.img_deal_advice.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null)
                        clickCallback.dealAdvice(bean.id, bean.user.id ,position);
                }
            });


            //点击查看用户头像
            holder.img_user.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // The callback fires only when the author id is non-empty by
                        // Apputils.isEmpty.
                        if (!Apputils.isEmpty(bean.user.id))
                            clickCallback.lookUserIcon(bean.user.id);
                    }
                }
            });

            //是自己就不显示关注按钮
            if (bean.user.isMe){
                holder.tv_attention.setVisibility(View.GONE);
            }else{
                holder.tv_attention.setVisibility(View.VISIBLE);
                holder.tv_attention.setText(bean.user.followed ? "已关注" : "关注");
                holder.tv_attention.setTextColor(Color.parseColor(bean.user.followed ? "#ffffff" : "#8cc63f"));
                // Followed users get a filled green background with white text; others get a green
                // outline with green text.
                holder.tv_attention.setBackground(mContext.getResources().getDrawable(bean.user.followed ? R.drawable.shape_6_corner_8cc63f : R.drawable.shape_6_stroke_8cc63f));
            }

            // The listener is set even when the button is hidden, so the isMe check below blocks
            // own rows. It sends the wanted new state (the opposite of followed) and leaves the
            // row unchanged. The host must call refreshItemAttention to update it.
            holder.tv_attention.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null && bean.user.isMe == false)
                        clickCallback.clickAttention(!bean.user.followed, bean.user.id);
                }
            });

            holder.img_suggest_use.setImageResource(bean.accepted ? R.mipmap.img_suggest_use_ok : R.mipmap.img_suggest_use_no);
            holder.tv_suggest_use.setTextColor(Color.parseColor(bean.accepted ? "#8cc63f" : "#707070"));
            holder.tv_suggest_use.setText(bean.accepted ? "已采纳" : "未采纳");
            holder.ll_suggest_use.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Only unaccepted rows forward the tap. Once the host calls
                    // refreshDataHasAccept, the row redraws as accepted and later taps are
                    // ignored.
                    if (!bean.accepted && clickCallback != null)
                        clickCallback.accept(bean.id, position);
                }
            });

            holder.img_suggest_comment.setImageResource(bean.commented ? R.mipmap.img_commtent_ok : R.mipmap.img_commtent);
            holder.tv_suggest_comment.setTextColor(Color.parseColor(bean.commented ?  "#ff9900":"#707070"));
            // Shows "评论" ("comment") and the count, which refreshItemCommtent raises by one.
            holder.tv_suggest_comment.setText("评论 " + bean.comments);
            holder.ll_suggest_comment.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null)
                        clickCallback.clickComtent(bean.id, position ,bean.user.id);
                }
            });

            holder.img_suggest_zan.setImageResource(bean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
            holder.tv_suggest_zan.setTextColor(Color.parseColor(bean.liked ? "#ff5300" : "#707070"));
            holder.tv_suggest_zan.setText("点赞 " + bean.likes);
            holder.ll_suggest_zan.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Sends the opposite of the current liked flag. The host then calls
                    // refreshItemLike, which sets the flag and moves the count by one.
                    if (clickCallback != null)
                        clickCallback.clickLike(!bean.liked, bean.id, position);
                }
            });

            //进入详情界面
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Shows a "data error, please exit and retry" toast and stops, so the detail
                    // screen never opens without a village id.
                    if (Apputils.isEmpty(villageId)){
                        ToastUtils.showShort("数据异常，请退出重试");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("villageId", villageId);
                    bundle.putSerializable("suggest_bean", bean);
                    // mContext is cast to Activity here, so a tappable adapter must be built with
                    // an Activity context.
                    Apputils.changeAct(bundle, (Activity) mContext, VillageSuggestDetailsManagerActivity.class);
                }
            });
        }
    }

    /**
     * Fills the picture group with one rounded, centre-cropped image per URL, sized by the layouts
     * from the constructor. It hides the group when the list is null or empty.
     */
    private void addGroupPic(PicGroupLayoutGroup pic_circle_item_group, List<String> listPics) {
        // Old children must go first; otherwise pictures from the row this holder last showed
        // would stay.
        if (pic_circle_item_group.getChildCount() > 0)
            pic_circle_item_group.removeAllViews();

        if (listPics != null && listPics.size() > 0) {
            // Images per line is at most three. For example, 2 pictures give 2 per line and 5
            // pictures give 3.
            int picNumInLine = listPics.size() < 3 ? listPics.size() : 3;
            pic_circle_item_group.setNeedLineRightNeedSpace(false, picNumInLine);
            pic_circle_item_group.setVisibility(View.VISIBLE);

            for (int i = 0; i < listPics.size(); i++) {
                RoundImageView imageView = new RoundImageView(mContext);

                GlideUtils.glideThreadBg(mContext.getApplicationContext(), listPics.get(i), imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                //根据图片数量分配显示宽度
                if (listPics.size() == 1)
                    pic_circle_item_group.addView(imageView, vpSingleImg);
                else if (listPics.size() == 2)
                    pic_circle_item_group.addView(imageView, vpTwoImg);
                else
                    pic_circle_item_group.addView(imageView, vpThreeImg);

                //查看大图
                final int finalI = i;
                imageView.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null)
                            clickCallback.lookAllImg(finalI, listPics);
                    }
                });
            }
        } else
            pic_circle_item_group.setVisibility(View.GONE);
    }

    //追加集合数据
    public void refreshData(List<VillageSuggestBean.RowsBean> list, boolean isNotify) {
        // With isNotify true, the list is cleared and replaced, as for a first page. With false,
        // rows are appended: 10 existing plus 10 new gives 20.
        if (mList == null)
            mList = new ArrayList<>();

        if (isNotify)
            mList.clear();

        mList.addAll(list);
        notifyDataSetChanged();
    }

    //修改点赞
    public void refreshItemLike(boolean isLike, final int position) {
        // Only the upper bound is checked; a position at or past the size is ignored.
        if (position < mList.size()) {
            mList.get(position).liked = isLike;
            // The count moves with the flag, so liking a row showing 4 makes it 5, and unliking it
            // makes it 3.
            if (isLike)
                mList.get(position).likes += 1;
            else
                mList.get(position).likes -= 1;

            notifyDataSetChanged();
        }
    }

    //修改关注
    public void refreshItemAttention(boolean isAttention, String userid) {
        // Every row by that author is updated, since one user can write many suggestions. Each
        // row's user.id must be non-null for equals.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).user.id.equals(userid))
                mList.get(i).user.followed = isAttention;
        }

        notifyDataSetChanged();
    }

    //修改评论状态
    public void refreshItemCommtent(final int position) {
        // Marks the row as commented, which turns it orange, and adds one to its count.
        if (position < mList.size()) {
            mList.get(position).commented = true;
            mList.get(position).comments += 1;
            notifyDataSetChanged();
        }
    }

    //删除条目
    public void delectItem(final int position) {
        if (position < mList.size()) {
            // Removing a row shifts later rows down by one. The full redraw rebinds them, so their
            // listeners get the new positions.
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    //刷新采纳之后的状态
    public void refreshDataHasAccept(int position) {
        if (position < mList.size()) {
            // Only sets the flag; the bind step turns the bar green and shows "已采纳" ("accepted").
            mList.get(position).accepted = true;
            notifyDataSetChanged();
        }
    }


    /**
     * Looks up every child view once when the item is inflated, so binding only sets values.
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

        public ViewHolder(View inflate) {
            super(inflate);
            this.img_deal_advice = inflate.findViewById(R.id.img_deal_advice);
            this.group_pic = inflate.findViewById(R.id.group_pic);
            this.tv_name = inflate.findViewById(R.id.tv_name);
            this.img_user = inflate.findViewById(R.id.img_user);
            this.ll_layout = inflate.findViewById(R.id.ll_layout);
            this.img_sex = inflate.findViewById(R.id.img_sex);
            this.tv_identity = inflate.findViewById(R.id.tv_identity);
            this.tv_time = inflate.findViewById(R.id.tv_time);
            this.tv_attention = inflate.findViewById(R.id.tv_attention);
            this.tv_content = inflate.findViewById(R.id.tv_content);
            this.tv_attention_num = inflate.findViewById(R.id.tv_attention_num);
            this.ll_suggest_use = inflate.findViewById(R.id.ll_suggest_use);
            this.img_suggest_use = inflate.findViewById(R.id.img_suggest_use);
            this.tv_suggest_use = inflate.findViewById(R.id.tv_suggest_use);
            this.ll_suggest_comment = inflate.findViewById(R.id.ll_suggest_comment);
            this.img_suggest_comment = inflate.findViewById(R.id.img_suggest_comment);
            this.tv_suggest_comment = inflate.findViewById(R.id.tv_suggest_comment);
            this.ll_suggest_zan = inflate.findViewById(R.id.ll_suggest_zan);
            this.img_suggest_zan = inflate.findViewById(R.id.img_suggest_zan);
            this.tv_suggest_zan = inflate.findViewById(R.id.tv_suggest_zan);
        }
    }

    /**
     * Implemented by the host screen, which does the network or navigation work and then calls
     * back into the adapter's refresh methods. Ids are suggestion ids unless named userId.
     */
    public interface ClickCallback {

        void lookAllImg(int position, List<String> bean);

        void lookUserIcon(String id);

        void dealAdvice(String id , String userId ,int position);

        void clickAttention(boolean isFollow, String userId);

        void accept(String id, int position);

        void clickLike(boolean isLike, String id, int position);

        void clickComtent(String id, int position ,String userId);

    }
}

/*
 * Binds a list of village suggestion rows into RecyclerView rows inflated from item_suggest_my,
 * each showing the author, the text, a picture grid and adopt, comment and like counters. The
 * constructor works out picture tile sizes once from the screen width. onBindViewHolder fills each
 * row and sends the row's taps to the ClickCallback given by the host, passing ids and the
 * position captured at bind time. The host then calls one of the refresh methods, which change the
 * held list in place and rebind every row with notifyDataSetChanged. A tap on the row body opens
 * VillageSuggestDetailsActivity directly, so the Context must be an Activity.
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

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.UserUtils;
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

public class VillageMyMessageAdapter extends RecyclerView.Adapter<VillageMyMessageAdapter.ViewHolder> {
    /**
     * Holds the very list passed to the constructor, so the refresh methods below also change the
     * caller's list; getItemCount reads it directly, so it must not be null before the first
     * layout pass.
     */
    private List<VillageSuggestBean.RowsBean> mList;
    private Context mContext;
    /**
     * Tile sizes for the picture grid, chosen in addGroupPic by how many pictures a row has.
     */
    private ViewGroup.LayoutParams vpSingleImg;
    private ViewGroup.LayoutParams vpTwoImg;
    private ViewGroup.LayoutParams vpThreeImg;
    private ViewGroup.LayoutParams vp;
    private ClickCallback clickCallback;
    /**
     * Handed to the details screen; when it is empty, tapping a row does not open that screen.
     */
    private String villageId = "";

    public VillageMyMessageAdapter(Context context, String villageId, List<VillageSuggestBean.RowsBean> listBean, ClickCallback clickCallback) {
        this.mList = listBean;
        this.mContext = context;
        this.villageId = villageId;
        this.clickCallback = clickCallback;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int w = Apputils.getScreenWidth(mContext);
        int itemSizeSingle = w - DensityUtil.dip2px(mContext, 33);
        vpSingleImg = new ViewGroup.LayoutParams(itemSizeSingle, itemSizeSingle);
        // Two tiles share the width less 40 dp, minus 1 dp per tile; for example with w = 1080 px
        // at 3 px per dp, (1080 - 120) / 2 - 3 = 477 px. The single tile above uses the width less
        // 33 dp, and the three-tile size below subtracts 48 dp before dividing by 3.
        int itemSize = (w - DensityUtil.dip2px(mContext, 40)) / 2 - DensityUtil.dip2px(mContext, 1);
        vpTwoImg = new ViewGroup.LayoutParams(itemSize, itemSize);
        int itemSizeThree = (w - DensityUtil.dip2px(mContext, 48)) / 3 - DensityUtil.dip2px(mContext, 0.5f);
        vpThreeImg = new ViewGroup.LayoutParams(itemSizeThree, itemSizeThree);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_suggest_my, parent, false);
        return new VillageMyMessageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (!(holder instanceof VillageMyMessageAdapter.ViewHolder)) {
            return;
        }

        // The bottom spacer shows only on the last row and never when the list holds one row: with
        // 5 rows only position 4 shows it, with 1 row none does.
        holder.tv_bottom_bg.setVisibility(position == (mList.size() - 1) && mList.size() != 1 ? View.VISIBLE : View.GONE);
        VillageSuggestBean.RowsBean bean = mList.get(position);
        // Writes the flag into the list item itself, so every bean bound here counts as the
        // viewer's own and the follow button below takes its hidden path.
        bean.user.isMe = true;

        GlideUtils.glideUserPicError(mContext, bean.user.avatar, holder.img_user);
        holder.tv_name.setText(bean.user.nickname);

        // Gender code 0 hides the icon, 1 shows the men icon, and any other value shows the women
        // icon.
        if (bean.user.gender.code == 0) {
            holder.img_sex.setVisibility(View.GONE);
        } else {
            holder.img_sex.setVisibility(View.VISIBLE);
            holder.img_sex.setImageResource(bean.user.gender.code == 1 ? R.mipmap.img_men : R.mipmap.img_women);
        }
        // A null role hides the label and clears its text, so a recycled row keeps no old role.
        holder.tv_identity.setVisibility(bean.user.role == null ? View.GONE : View.VISIBLE);
        holder.tv_identity.setText(bean.user.role == null ? "" : bean.user.role.label);
        holder.tv_time.setText(bean.createdAt);
        holder.tv_attention_num.setText(bean.user.fans + "人关注");
        holder.tv_content.setText(bean.content);
        addGroupPic(holder.group_pic, bean.pics);
        //删除
        holder.img_deal_advice.setVisibility(UserUtils.isSelfUserId((Activity) mContext, bean.user.id) ? View.VISIBLE : View.GONE);
        // The delete icon is shown only when UserUtils matches the author id to the signed-in
        // user. The listener passes the suggestion id and the position captured at this bind,
        // which stays current because every list change rebinds all rows.
        holder.img_deal_advice.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    clickCallback.delectAdvice(bean.id, position);
                }
            }
        });
        //查看用户头像
        holder.img_user.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Opening the author's profile is skipped when the author id is empty.
                if (clickCallback != null &&
                        !Apputils.isEmpty(bean.user.id)) {
                    clickCallback.lookUserIcon(bean.user.id);
                }
            }
        });
        //设置是否关注
        if (bean.user.isMe) {
            holder.tv_attention.setVisibility(View.GONE);
        } else {
            // Followed authors get a filled button with white text, others an outlined green one.
            holder.tv_attention.setVisibility(View.VISIBLE);
            holder.tv_attention.setText(bean.user.followed ? "已关注" : "关注");
            holder.tv_attention.setTextColor(Color.parseColor(bean.user.followed ? "#ffffff" : "#8cc63f"));
            holder.tv_attention.setBackground(mContext.getResources().getDrawable(bean.user.followed ? R.drawable.shape_6_corner_8cc63f : R.drawable.shape_6_stroke_8cc63f));
        }
        holder.tv_attention.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Requests the opposite of the current follow state; the shown state changes only
                // when refreshItemAttention is called.
                if (clickCallback != null && !bean.user.isMe) {
                    clickCallback.clickAttention(!bean.user.followed, bean.user.id);
                }
            }
        });

        //是否被采用
        holder.img_suggest_use.setImageResource(bean.accepted ? R.mipmap.img_suggest_use_ok : R.mipmap.img_suggest_use_no);
        // Adoption state is only displayed; no listener is set on its row.
        holder.tv_suggest_use.setTextColor(Color.parseColor(bean.accepted ? "#8cc63f" : "#707070"));
        holder.tv_suggest_use.setText(bean.accepted ? "已采纳" : "未采纳");

        //评论
        holder.img_suggest_comment.setImageResource(bean.commented ? R.mipmap.img_commtent_ok : R.mipmap.img_commtent);
        holder.tv_suggest_comment.setTextColor(Color.parseColor(bean.commented ? "#ff9900" : "#707070"));
        holder.tv_suggest_comment.setText("评论 " + bean.comments);
        holder.ll_suggest_comment.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback != null) {
                    // The author id goes along with the suggestion id; the shown count changes
                    // only when refreshItemCommtent is called.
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
                    // Sends the toggled like state; the count shown changes only after
                    // refreshItemLike updates the item.
                    clickCallback.clickLike(!bean.liked, bean.id, position);
                }
            }
        });

        holder.ll_layout.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Without a village id the details screen is not opened and a short toast is shown
                // instead.
                if (Apputils.isEmpty(villageId)) {
                    ToastUtils.showShort("数据异常，请退出重试");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("villageId", villageId);
                // The whole bean goes into the Bundle as Serializable, so RowsBean and everything
                // it holds must serialize for the launch to succeed.
                bundle.putSerializable("suggest_bean", bean);
                Apputils.changeAct(bundle, (Activity) mContext, VillageSuggestDetailsActivity.class);
            }
        });
    }

    /**
     * 添加图片，一排最多3张
     */
    private void addGroupPic(PicGroupLayoutGroup group_pic, List<String> listPics) {
        // Holders are recycled, so tiles from a row bound earlier are cleared first.
        if (group_pic.getChildCount() > 0) {
            group_pic.removeAllViews();
        }
        if (listPics == null || listPics.size() <= 0) {
            group_pic.setVisibility(View.GONE);
        } else {
            // The column count handed to the layout is capped at 3; for example, 5 pictures give
            // 3.
            int num = listPics.size() < 3 ? listPics.size() : 3;
            group_pic.setNeedLineRightNeedSpace(false, num);
            group_pic.setVisibility(View.VISIBLE);
            for (int i = 0; i < listPics.size(); i++) {
                RoundImageView allimg = new RoundImageView(mContext);
                GlideUtils.glideThreadBg(mContext.getApplicationContext(), listPics.get(i), allimg);
                allimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Tile size depends on the total picture count, not on the index: 1 picture gets
                // the single size, 2 get the two-tile size, and 3 or more, say 7, all use the
                // three-tile size.
                if (listPics.size() == 1) {
                    group_pic.addView(allimg, vpSingleImg);
                } else if (listPics.size() == 2) {
                    group_pic.addView(allimg, vpTwoImg);
                } else {
                    group_pic.addView(allimg, vpThreeImg);
                }

                // Copies the loop index into a final variable, so each tile reports its own index
                // together with the full list when tapped.
                final int finalI = i;
                allimg.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null) {
                            clickCallback.lookAllImg(finalI, listPics);
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up each row view once at creation, so binding does not search the layout again; each
     * id must exist in item_suggest_my with the type it is cast to.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_bottom_bg;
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

        public ViewHolder(View itemView) {
            super(itemView);
            tv_bottom_bg = (TextView) itemView.findViewById(R.id.tv_bottom_bg);
            img_deal_advice = (ImageView) itemView.findViewById(R.id.img_deal_advice);
            group_pic = (PicGroupLayoutGroup) itemView.findViewById(R.id.group_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img_user = (CircleImageView) itemView.findViewById(R.id.img_user);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            img_sex = (ImageView) itemView.findViewById(R.id.img_sex);
            tv_identity = (TextView) itemView.findViewById(R.id.tv_identity);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_attention = (TextView) itemView.findViewById(R.id.tv_attention);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_attention_num = (TextView) itemView.findViewById(R.id.tv_attention_num);
            ll_suggest_use = (LinearLayout) itemView.findViewById(R.id.ll_suggest_use);
            img_suggest_use = (ImageView) itemView.findViewById(R.id.img_suggest_use);
            tv_suggest_use = (TextView) itemView.findViewById(R.id.tv_suggest_use);
            ll_suggest_comment = (LinearLayout) itemView.findViewById(R.id.ll_suggest_comment);
            img_suggest_comment = (ImageView) itemView.findViewById(R.id.img_suggest_comment);
            tv_suggest_comment = (TextView) itemView.findViewById(R.id.tv_suggest_comment);
            ll_suggest_zan = (LinearLayout) itemView.findViewById(R.id.ll_suggest_zan);
            img_suggest_zan = (ImageView) itemView.findViewById(R.id.img_suggest_zan);
            tv_suggest_zan = (TextView) itemView.findViewById(R.id.tv_suggest_zan);
        }
    }

    /**
     * Appends listBean after an optional clear; a null held list is replaced by a new one first,
     * and listBean must not be null because addAll rejects null.
     */
    public void refreshData(List<VillageSuggestBean.RowsBean> listBean, boolean isClear) {
        if (mList == null) {
            this.mList = new ArrayList<>();
        }
        if (isClear) {
            mList.clear();
        }
        this.mList.addAll(listBean);
        this.notifyDataSetChanged();
    }

    /**
     * Sets the like flag and moves the count by one; for example, likes 5 becomes 6 on a like and
     * 4 on an unlike. Positions at or past the end are ignored.
     */
    public void refreshItemLike(boolean isLike, int position) {
        if (position < mList.size()) {
            mList.get(position).liked = isLike;
            if (isLike) {
                mList.get(position).likes += 1;
            } else {
                mList.get(position).likes -= 1;
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Updates every row by this author, since one user can author several rows; each row's user id
     * must be non-null for the equals call.
     */
    public void refreshItemAttention(boolean isAttention, String userId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).user.id.equals(userId)) {
                mList.get(i).user.followed = isAttention;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removes the row and rebinds the whole list, which also refreshes the positions captured by
     * the click listeners.
     */
    public void delectItem(int position) {
        if (position < mList.size()) {
            mList.remove(position);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Marks the item as commented and adds one to its comment count; positions at or past the end
     * are ignored.
     */
    public void refreshItemCommtent(int position) {
        if (position < mList.size()) {
            mList.get(position).commented = true;
            mList.get(position).comments += 1;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Host handlers for row taps; where a position is given, it is the one captured at bind time
     * and fits the refresh methods above.
     */
    public interface ClickCallback {

        void lookAllImg(int position, List<String> listbean);

        void clickAttention(boolean isAttention, String userId);

        void clickLike(boolean isLike, String dataId, int position);

        void clickComtent(String dataId, int position, String userId);

        void delectAdvice(String id, int position);

        void lookUserIcon(String userId);
    }
}

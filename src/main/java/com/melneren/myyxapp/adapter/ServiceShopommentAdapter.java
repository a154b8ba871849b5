/*
 * Renders shop service reviews in a RecyclerView: each row shows the reviewer's avatar and
 * nickname, a star display and numeric score, the review text, the ordered service name, the time
 * and a group of review photos. Photo tiles are square, sized once in the constructor from the
 * screen width, and the same params are reused for every image. Tapping a photo hands its index
 * and the row's whole photo list to ClickCallBack.lookAllImg. refreshData replaces or appends
 * rows.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.ShopCommentBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.RoundImageView;
import com.melneren.myyxapp.view.StarShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务中的评论列表
 */

public class ServiceShopommentAdapter extends RecyclerView.Adapter<ServiceShopommentAdapter.ViewHolder> {
    private Context mContext;
    private ClickCallBack clickCallBack;
    private ViewGroup.LayoutParams vlp, vlpPic;
    private List<ShopCommentBean.RowsBean> mList;

    public interface ClickCallBack {
        /**
         * pos is the index of the tapped photo within imgList.
         */
        void lookAllImg(int pos, List<String> imgList);
    }

    public ServiceShopommentAdapter(Context context, List<ShopCommentBean.RowsBean> list, ClickCallBack clickCallBack) {
        this.mList = list;
        this.mContext = context;
        this.clickCallBack = clickCallBack;
        vlp = new ViewGroup.LayoutParams(-1, -2);
        // Two tiles share the screen width minus a fixed 97dp margin. For a 1080-pixel screen
        // where dip2px(97) returns 291, each tile is (1080 - 291) / 2 = 394 pixels square, as
        // integer division drops the half pixel.
        int pdOne = DensityUtil.dip2px(mContext, 97);
        int inOne = (Apputils.getScreenWidth(mContext) - pdOne) / 2;
        vlpPic = new ViewGroup.LayoutParams(inOne, inOne);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_shop_service_comment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ShopCommentBean.RowsBean bean = mList.get(position);

            //评论
            holder.starview_comment.hideLeavlDes(12, true);
            // score must be a whole number in text form; Integer.parseInt throws
            // NumberFormatException for a value such as "4.5" or null. The same string is shown
            // unchanged in tv_score.
            holder.starview_comment.showStar(Integer.parseInt(bean.score));

            GlideUtils.glideUserPicError(mContext, bean.avatar, holder.img_user);
            // An empty nickname, content or service name, as judged by Apputils.isEmpty, is shown
            // as "无" (none).
            holder.tv_name.setText(Apputils.isEmpty(bean.nickname) ? "无" : bean.nickname);

            holder.tv_score.setText(bean.score);
            holder.tv_content.setText(Apputils.isEmpty(bean.content) ? "无" : bean.content);
            holder.tv_type.setText("下单服务：" + (Apputils.isEmpty(bean.l2CatalogName) ? "无" : bean.l2CatalogName));
            holder.tv_time.setText(bean.createdAt);

            //处理图片
            if (holder.group_pic.getChildCount() > 0) {
                holder.group_pic.removeAllViews();
            }
            // The group is hidden when pics is null or empty, so rows without photos take no
            // space.
            holder.group_pic.setVisibility(bean.pics != null && bean.pics.size() > 0 ? View.VISIBLE : View.GONE);

            // The null check sits in the loop condition, so a null pics list simply adds no
            // images.
            for (int i = 0; bean.pics != null && i < bean.pics.size(); i++) {
                RoundImageView imageView = new RoundImageView(mContext);
                imageView.setRoundPx(DensityUtil.dip2px(mContext, 8));
                GlideUtils.glideNormal(mContext, bean.pics.get(i), imageView);
                holder.group_pic.addView(imageView, vlpPic);
                // The index is copied to a final local so each listener reports its own photo
                // position rather than the loop's last value.
                final int finalI = i;
                imageView.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallBack != null) {
                            clickCallBack.lookAllImg(finalI, bean.pics);
                        }
                    }
                });
            }


        }
    }

    /**
     * 添加数据
     *
     * @param list
     */
    public void refreshData(List<ShopCommentBean.RowsBean> list, boolean removeFromData) {
        // 如果是加载数据
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // True replaces the current rows and false appends the new page after them; the list
        // object is the one given to the constructor unless that was null.
        if (removeFromData) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_name, tv_score, tv_content, tv_type, tv_time;
        protected LinearLayout ll_layout;

        private CircleImageView img_user;
        protected StarShowView starview_comment;
        private PicGroupLayoutGroup group_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            img_user = (CircleImageView) itemView.findViewById(R.id.img_user);
            starview_comment = (StarShowView) itemView.findViewById(R.id.starview_comment);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            group_pic = (PicGroupLayoutGroup) itemView.findViewById(R.id.group_pic);
        }
    }

}

/*
 * Shows comment rows in item_shop_comment views, each with a star row and a grid of round
 * pictures. The constructor works out three square LayoutParams from the screen width once: one
 * for a single picture, one for two, and one for three or more. At bind time the code only chooses
 * one of them. onBindViewHolder builds a picture list and hands it to addGroupPic, which rebuilds
 * the picture group and connects each picture to the ClickCallback set through setClickCallback.
 * refreshData adds rows to the list or replaces them, then redraws every row.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.ManagerRecoverBean;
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
 * 服务详情-评论
 */
public class HomeServiceCommtentAdapter extends RecyclerView.Adapter<HomeServiceCommtentAdapter.ViewHolder> {
    private Context mContext;
    private List<ManagerRecoverBean.RowsBean> mList;

    /**
     * Can stay null or be set after binding, because each picture's listener reads this field at
     * click time and does nothing while it is null.
     */
    private ClickCallback clickCallback;
    /**
     * These three params objects are built once in the constructor, and the same instances are
     * passed to every picture view that addGroupPic adds.
     */
    private ViewGroup.LayoutParams vpThreeImg;
    private ViewGroup.LayoutParams vpSingleImg;
    private ViewGroup.LayoutParams vpTwoImg;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public HomeServiceCommtentAdapter(Context mContext, List<ManagerRecoverBean.RowsBean> list) {
        this.mList = list;
        this.mContext = mContext;
        int width = Apputils.getScreenWidth(mContext);
        // Side of a lone picture: the width from Apputils.getScreenWidth minus 33 dp in pixels.
        // For example, if 33 dp came to 99 px on a 1080 px screen, the square would be 981 px.
        int duo_img_single_w_h = width - DensityUtil.dip2px(mContext, 33);
        vpSingleImg = new ViewGroup.LayoutParams(duo_img_single_w_h, duo_img_single_w_h);
        // Two pictures per row: (width - 40 dp) / 2, less 1 dp. The integer division drops any odd
        // pixel, so 1080 - 120 = 960 gives 480 before the 1 dp is taken off.
        int two_img_single_w_h = (width - DensityUtil.dip2px(mContext, 40)) / 2 - DensityUtil.dip2px(mContext, 1);        //两个
        vpTwoImg = new ViewGroup.LayoutParams(two_img_single_w_h, two_img_single_w_h);
        // Three pictures per row: (width - 48 dp) / 3, less half a dp, with integer division
        // truncating the result.
        int three_img_single_w_h = (width - DensityUtil.dip2px(mContext, 48)) / 3 - DensityUtil.dip2px(mContext, 0.5f);//三个
        vpThreeImg = new ViewGroup.LayoutParams(three_img_single_w_h, three_img_single_w_h);
    }


    @Override
    public int getItemCount() {
        // Reads the size with no null check, so the list given to the constructor must not be
        // null.
        return mList.size();
    }

    /**
     * There is only one view type. The row is inflated against parent with attachToRoot false, so
     * the RecyclerView attaches it itself.
     */
    @Override
    public HomeServiceCommtentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_comment, parent, false);
        HomeServiceCommtentAdapter.ViewHolder holdView = new HomeServiceCommtentAdapter.ViewHolder(view);
        return holdView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder instanceof HomeServiceCommtentAdapter.ViewHolder) {
            final HomeServiceCommtentAdapter.ViewHolder mHolder = (HomeServiceCommtentAdapter.ViewHolder) holder;
            final ManagerRecoverBean.RowsBean bean = mList.get(position);
            // Builds a one-entry picture list for this row and passes it to addGroupPic, which
            // sizes and lays out the pictures.
            List<String> list_pics = new ArrayList<>();
            list_pics.add("https://img0.baidu.com/it/u=4162443464,2854908495&fm=253&fmt=auto&app=138&f=JPEG?w=800&h=500");
            addGroupPic(mHolder.group_pic, list_pics);

            // The star count is the row position capped at 5: position 2 shows 2 and position 8
            // shows 5.
            mHolder.starview.showStar(position > 5 ? 5 : position);
        }
    }

    /**
     * 添加图片
     *
     * @param group
     */
    private void addGroupPic(PicGroupLayoutGroup group, final List<String> listPics) {
        // A recycled holder still has the previous row's pictures, so they are removed before new
        // ones are added.
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        // The group is hidden when the list is null or empty, and shown otherwise.
        group.setVisibility(listPics != null && listPics.size() > 0 ? View.VISIBLE : View.GONE);
        if (listPics != null && listPics.size() > 0) {
            // The second argument is the picture count capped at 3. One or two pictures pass 1 or
            // 2, and five pictures pass 3.
            group.setNeedLineRightNeedSpace(false, listPics.size() < 3 ? listPics.size() : 3);
            group.setVisibility(View.VISIBLE);
            for (int i = 0; i < listPics.size(); i++) {
                RoundImageView roundImageView = new RoundImageView(mContext);
                // The picture is loaded with the application context rather than the adapter's
                // context.
                GlideUtils.glideThreadBg(mContext.getApplicationContext(), listPics.get(i), roundImageView);
                roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Size choice: one picture uses vpSingleImg, two use vpTwoImg, and three or more
                // all use vpThreeImg. So a row of five pictures shows five third-width squares.
                if (listPics.size() == 1) {
                    group.addView(roundImageView, vpSingleImg);
                } else if (listPics.size() == 2) {
                    group.addView(roundImageView, vpTwoImg);
                } else {
                    group.addView(roundImageView, vpThreeImg);
                }
                // The loop index is copied into a final local so the anonymous listener reports
                // the clicked picture's index along with the whole list.
                final int finalI = i;
                roundImageView.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null) {
                            clickCallback.lookAllImg(finalI, listPics);
                        }
                    }
                });
            }
        } else {
            group.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the list if it is null, empties it when isCleanList is true, then appends list,
     * which must not be null. mList is the same object the constructor received, so these changes
     * also reach the caller's list.
     */
    public void refreshData(List<ManagerRecoverBean.RowsBean> list, boolean isCleanList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isCleanList) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    //内部类，绑定控件
    protected class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        /**
         * The row's views are looked up once, when the holder is created, and reused on every
         * bind.
         */
        protected LinearLayout ll_layout;
        protected CircleImageView img_user;
        protected TextView tv_name;
        protected ImageView img_sex;
        protected TextView tv_time;
        protected TextView tv_content;
        protected PicGroupLayoutGroup group_pic;
        protected StarShowView starview;

        public ViewHolder(View view) {
            super(view);
            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            img_user = (CircleImageView) view.findViewById(R.id.img_user);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            img_sex = (ImageView) view.findViewById(R.id.img_sex);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            group_pic = (PicGroupLayoutGroup) view.findViewById(R.id.group_pic);
            starview = (StarShowView) view.findViewById(R.id.starview);
        }
    }

    /**
     * Receives the index of the tapped picture and the full picture list of its row.
     */
    public interface ClickCallback {
        void lookAllImg(int pos, List<String> listPics);
    }

}

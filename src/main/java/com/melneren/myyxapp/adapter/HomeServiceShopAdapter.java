/*
 * Lists nearby service shops in item_home_service_shop rows showing a cover picture, score, title,
 * name, address, distance and a row of label tags. onBindViewHolder rebuilds the tag row through
 * addTag on every bind, resets the cover before loading the first picture, and hides the divider
 * on the last row. Tapping the row reports the shop id and bean to the CliclCallback set through
 * setCliclCallback. refreshData always replaces the whole list.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.NearbyHomeServiceShopBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页服务商家
 */
public class HomeServiceShopAdapter extends RecyclerView.Adapter<HomeServiceShopAdapter.ViewHolder> {
    private Context mContext;
    private List<NearbyHomeServiceShopBean> mList;

    /**
     * Shared by every tag view: content width and parent height.
     */
    private ViewGroup.LayoutParams vpText;
    /**
     * Null until setCliclCallback is called. Row taps check it when they happen.
     */
    private CliclCallback cliclCallback;

    public HomeServiceShopAdapter(Context mContext, List<NearbyHomeServiceShopBean> list) {
        this.mList = list;
        this.mContext = mContext;
        vpText = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HomeServiceShopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_service_shop, parent, false);
        HomeServiceShopAdapter.ViewHolder holdView = new HomeServiceShopAdapter.ViewHolder(view);
        return holdView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof HomeServiceShopAdapter.ViewHolder) {
            final HomeServiceShopAdapter.ViewHolder mHolder = (HomeServiceShopAdapter.ViewHolder) holder;
            final NearbyHomeServiceShopBean bean = mList.get(position);

            //标签
            if (mHolder.group_tag.getChildCount() > 0) {
                mHolder.group_tag.removeAllViews();
            }
            // Tags are added only when options, labels and at least one label are all present.
            if (bean.options != null && bean.options.labels != null && bean.options.labels.size() > 0) {
                addTag(mHolder.group_tag, bean.options.labels);
            }

            // The launcher icon is set first so a shop with no pictures does not keep a recycled
            // row's image. Only the first picture is loaded.
            mHolder.img_shop.setImageResource(R.mipmap.ic_launcher);
            if (bean.pics != null && bean.pics.size() > 0) {
                GlideUtils.glideNormal(mContext, bean.pics.get(0), mHolder.img_shop);
            }
            mHolder.tv_score.setText(bean.score);
            mHolder.tv_title.setText(bean.title);
            mHolder.tv_shop_name.setText(bean.name);
            mHolder.tv_address.setContentAndTag(bean.address);
            // The distance is formatted by Apputils.setKm and followed by "km".
            mHolder.tv_km.setText(Apputils.setKm(bean.distance)+"km");
            // The divider is hidden only on the last row: with 4 shops, only position 3 hides it.
            // refreshData redraws every row, so the old last row gets its divider back.
            mHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

            // A row tap passes both the shop id and the whole bean.
            mHolder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(cliclCallback!=null){
                        cliclCallback.LoolShopDetails(bean.id,bean);
                    }
                }
            });
        }
    }

    public void setCliclCallback(CliclCallback cliclCallback) {
        this.cliclCallback = cliclCallback;
    }

    /**
     * Adds one TextView per label, in list order. Each is made by Apputils.creatTextview with
     * green text and a bordered drawable, and laid out with the shared vpText.
     */
    private void addTag(PicGroupLayoutGroup group, List<String> listLabels) {
        for (int i = 0; i < listLabels.size(); i++) {
            TextView textView = Apputils.creatTextview(mContext, listLabels.get(i), 5, 13, Color.parseColor("#8cc63f"), mContext.getResources().getDrawable(R.drawable.shape_4_stroke_8cc63f_solid_ebf5ee), 1, Gravity.CENTER);
            group.addView(textView, vpText);
        }
    }

    /**
     * Clears the list and copies in list, which must not be null, then redraws every row. mList is
     * the constructor's list object, so the caller's list is replaced as well.
     */
    public void refreshData(List<NearbyHomeServiceShopBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    //内部类，绑定控件
    protected class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        /**
         * tv_address is a TagTextView, filled with setContentAndTag instead of setText.
         */
        protected TagTextView tv_address;
        protected TextView tv_title;
        protected RelativeLayout rl_layout;
        protected PicGroupLayoutGroup group_tag;
        protected ImageView img_shop;
        protected TextView tv_km;
        protected TextView tv_line;
        protected TextView tv_score;
        protected TextView tv_shop_name;

        public ViewHolder(View view) {
            super(view);
            tv_address = (TagTextView) view.findViewById(R.id.tv_address);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            group_tag = (PicGroupLayoutGroup) view.findViewById(R.id.group_tag);
            img_shop = (ImageView) view.findViewById(R.id.img_shop);
            tv_km = (TextView) view.findViewById(R.id.tv_km);
            tv_line = (TextView) view.findViewById(R.id.tv_line);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        }
    }

    /**
     * Receives the shop id and the bean of the tapped row.
     */
    public interface CliclCallback {
        void LoolShopDetails(String shopId,NearbyHomeServiceShopBean bean);
    }

}

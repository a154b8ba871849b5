/*
 * Lists nearby home-service shops. Each row shows an image, title, score, name, address, distance
 * and a strip of tag labels that is rebuilt on every bind. Tapping a row forwards the shop's id
 * and its whole bean through CliclCallback. refreshData copies the new items into the list the
 * adapter already holds rather than swapping the reference. When that list came from the
 * constructor, the clear and addAll calls also change the caller's list.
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

import androidx.annotation.NonNull;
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

public class SearchHomeServiceShopAdapter extends RecyclerView.Adapter<SearchHomeServiceShopAdapter.ViewHolder> {

    private List<NearbyHomeServiceShopBean> mList;
    private Context mContext;
    private CliclCallback cliclCallback;
    /**
     * Wrap-content width and match-parent height, used for each tag view added to the tag group.
     */
    private ViewGroup.LayoutParams vpText;

    public SearchHomeServiceShopAdapter(Context mContext, List<NearbyHomeServiceShopBean> list) {
        this.mList = list;
        this.mContext = mContext;
        vpText = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        // Tolerates a null list by reporting zero rows, which the other adapters here do not do.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Each label becomes its own TextView from Apputils.creatTextview, with green text and a
     * bordered background drawable fetched anew for each label.
     */
    private void addTag(PicGroupLayoutGroup group_tag, List<String> labels) {
        for (int i = 0; i < labels.size(); i++) {
            group_tag.addView(Apputils.creatTextview(mContext, labels.get(i), 5, 13,
                    Color.parseColor("#8cc63f"),
                    mContext.getResources().getDrawable(R.drawable.shape_4_stroke_8cc63f_solid_ebf5ee), 1, Gravity.CENTER), vpText);
        }
    }


    /**
     * 刷新
     */
    public void refreshData(List<NearbyHomeServiceShopBean> list) {
        // A null list is replaced with a new one first, so clear and addAll always have a target.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_service_shop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            NearbyHomeServiceShopBean bean = mList.get(position);
            //标签
            if (viewHolder.group_tag.getChildCount() > 0) {
                viewHolder.group_tag.removeAllViews();
            }
            // Any missing level of options, labels or an empty label list leaves the tag group
            // empty.
            if (bean.options != null && bean.options.labels != null && bean.options.labels.size() > 0) {
                //添加标签
                addTag(viewHolder.group_tag, bean.options.labels);
            }
            // Resets to the launcher image first so that a shop with no pictures does not show the
            // previous row's picture. Only the first picture is loaded, through GlideUtils.
            viewHolder.img_shop.setImageResource(R.mipmap.ic_launcher);
            if (bean.pics != null && bean.pics.size() > 0) {
                GlideUtils.glideNormal(mContext, bean.pics.get(0), viewHolder.img_shop);
            }
            viewHolder.tv_title.setText(bean.title);
            viewHolder.tv_score.setText(bean.score);
            viewHolder.tv_shop_name.setText(bean.name);
            viewHolder.tv_address.setContentAndTag(bean.address);
            // Apputils.setKm formats the distance, and the unit is appended here.
            viewHolder.tv_km.setText(Apputils.setKm(bean.distance) + "km");
            viewHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

            viewHolder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (cliclCallback != null) {
                        // Passes the id separately alongside the full bean.
                        cliclCallback.LoolShopDetails(bean.id, bean);
                    }
                }
            });
        }
    }

    public void setCliclCallback(CliclCallback cliclCallback) {
        this.cliclCallback = cliclCallback;
    }

    public interface CliclCallback {
        void LoolShopDetails(String id, NearbyHomeServiceShopBean nearbyHomeServiceShopBean);
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_score;
        protected TagTextView tv_address;
        protected TextView tv_title;
        protected RelativeLayout rl_layout;
        protected PicGroupLayoutGroup group_tag;
        protected ImageView img_shop;
        protected TextView tv_km;
        protected TextView tv_line;
        protected TextView tv_shop_name;

        public ViewHolder(View v) {
            super(v);
            tv_score = v.findViewById(R.id.tv_score);
            tv_address = v.findViewById(R.id.tv_address);
            tv_title = v.findViewById(R.id.tv_title);
            rl_layout = (RelativeLayout) v.findViewById(R.id.rl_layout);
            group_tag = (PicGroupLayoutGroup) v.findViewById(R.id.group_tag);
            img_shop = (ImageView) v.findViewById(R.id.img_shop);
            tv_km = (TextView) v.findViewById(R.id.tv_km);
            tv_line = (TextView) v.findViewById(R.id.tv_line);
            tv_shop_name = v.findViewById(R.id.tv_shop_name);

        }
    }


}

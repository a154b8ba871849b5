/*
 * Shows shop entries in a RecyclerView with a single row layout. onBindViewHolder fills each row
 * from the shared list, rebuilds its label chips through addTag, and opens ShopDetailsActivity for
 * the shop's id when the row is tapped. refreshData either replaces or appends rows and then
 * rebinds them all.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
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
import com.melneren.myyxapp.entity.MyScShopBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.homeservice.ShopDetailsActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class MyScShopAdapter extends RecyclerView.Adapter<MyScShopAdapter.ViewHolder> {
    /**
     * The row tap casts this to Activity, so it must be an Activity.
     */
    private Context mContext;
    /**
     * This is the caller's list, stored by reference, and getItemCount needs it to be non-null.
     */
    private List<MyScShopBean.RowsBean> mList;
    /**
     * Shared layout params for every label chip: -2 is WRAP_CONTENT for the width and -1 is
     * MATCH_PARENT for the height.
     */
    private ViewGroup.LayoutParams vpText;

    public MyScShopAdapter(Context mContext, List<MyScShopBean.RowsBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
        vpText = new ViewGroup.LayoutParams(-2, -1);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_sc_shop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final MyScShopBean.RowsBean bean = mList.get(position);
            // A recycled row may still hold chips from the shop it showed before, so they are
            // cleared before this shop's labels are added. A shop with no labels leaves the group
            // empty.
            if(holder.group_tag.getChildCount()>0){
                holder.group_tag.removeAllViews();
            }
            if(bean.options!=null&&bean.options.labels!=null&&bean.options.labels.size()>0){
                addTag(holder.group_tag,bean.options.labels);
            }
            // The launcher icon is set first, so a shop without pictures does not show the
            // previous shop's image. Only the first picture is ever loaded.
            holder.img_shop.setImageResource(R.mipmap.ic_launcher);
            if(bean.pics!=null&&bean.pics.size()>0){
                GlideUtils.glideNormal(mContext,bean.pics.get(0),holder.img_shop);
            }
            holder.tv_title.setText(bean.title);
            // The score is turned into a String, because TextView.setText with an int argument
            // treats it as a resource id.
            holder.tv_score.setText(String.valueOf(bean.score));
            holder.tv_shop_name.setText(bean.name);
            holder.tv_address.setContentAndTag(bean.address);
            // The divider is hidden only on the last row. Because refreshData rebinds every row,
            // the row that used to be last gets its divider back after more rows are appended.
            holder.tv_line.setVisibility(position==mList.size()-1?View.GONE:View.VISIBLE);
            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    ShopDetailsActivity.startAct((Activity) mContext,bean.id,null);
                }
            });
        }
    }

    /**
     * Builds one styled TextView per label with Apputils.creatTextview, all with the same size,
     * color and outlined background. They are added to the group in list order, using vpText.
     */
    private void addTag(PicGroupLayoutGroup group_layout,List<String> labels) {
        for(int i=0;i<labels.size();i++){
            group_layout.addView(Apputils.creatTextview(mContext,labels.get(i),5,13, Color.parseColor("#8cc63f"),
                    mContext.getResources().getDrawable(R.drawable.shape_4_stroke_8cc63f_solid_ebf5ee),1, Gravity.CENTER),vpText);
        }
    }


    /**
     * When isR is true the list is cleared before the new rows are added; when it is false the
     * rows are appended. The list argument must not be null.
     */
    public void refreshData(List<MyScShopBean.RowsBean> list,boolean isR){
        if(mList==null){
            mList = new ArrayList<>();
        }
        if(isR){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_score;
        protected TagTextView tv_address;
        protected TextView tv_title;
        protected RelativeLayout rl_layout;
        protected PicGroupLayoutGroup group_tag;
        protected ImageView img_shop;
        protected TextView tv_line;
        protected TextView tv_shop_name;

        public ViewHolder(@NonNull View view) {
            super(view);
            tv_score = view.findViewById(R.id.tv_score);
            tv_address = view.findViewById(R.id.tv_address);
            tv_title = view.findViewById(R.id.tv_title);
            rl_layout = view.findViewById(R.id.rl_layout);
            group_tag = view.findViewById(R.id.group_tag);
            img_shop = view.findViewById(R.id.img_shop);
            tv_line = view.findViewById(R.id.tv_line);
            tv_shop_name = view.findViewById(R.id.tv_shop_name);
        }
    }

}

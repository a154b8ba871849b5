/*
 * Shows a list of service categories, each row holding a title and a group of tappable
 * icon-and-name tiles for that category's children. onCreateViewHolder inflates the row layout,
 * and onBindViewHolder fills in the title and hands the children to addTag, which rebuilds the
 * tile group from scratch. A tile tap goes to the single CliclCallback set by setCliclCallback,
 * carrying that child's id and name. refreshData swaps in a whole new list and redraws every row.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.AllServiceTypeBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceTypeAdapter extends RecyclerView.Adapter<HomeServiceTypeAdapter.ViewHolder> {
    /**
     * Held by reference from the constructor, so refreshData clears and refills the caller's own
     * list in place; null is allowed and counts as zero rows.
     */
    private List<AllServiceTypeBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vpText;
    /**
     * May stay null, in which case tile taps do nothing.
     */
    private CliclCallback cliclCallback;

    public HomeServiceTypeAdapter(Context mContext, List<AllServiceTypeBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
        // Every tile shares these params: the width is the screen width less dip2px(mContext, 0),
        // split four ways, and the height is 78dp; on a 1080px-wide screen with a zero margin each
        // tile is 270px wide.
        vpText = new ViewGroup.LayoutParams((Apputils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 0)) / 4, DensityUtil.dip2px(mContext, 78));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private void addTag(PicGroupLayoutGroup group, List<AllServiceTypeBean.ChildrenBean> childrenName) {
        // A recycled row still holds the tiles of the category it showed before, so the group is
        // emptied before new tiles go in; childrenName must be non-null or the loop throws.
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        for (int i = 0; i < childrenName.size(); i++) {
            // Inflated without a parent, so the tile's size comes from vpText passed to addView
            // and not from the layout root's own params.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.item_home_service_function, null, false);
            ImageView imageView = (ImageView) layout.findViewById(R.id.img_type);
            GlideUtils.glideNormal(mContext, childrenName.get(i).iconUrl, imageView);
            TextView tag = (TextView) layout.findViewById(R.id.tv_type);
            tag.setText(childrenName.get(i).name);
            LinearLayout ll_container = (LinearLayout) layout.findViewById(R.id.ll_container);
            // The anonymous listener needs a final copy of the index so each tile reports the
            // child it was built for.
            final int finalI = i;
            ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (cliclCallback != null) {
                        cliclCallback.clickItemFunction(childrenName.get(finalI).id, childrenName.get(finalI).name);
                    }
                }
            });
            group.addView(layout, vpText);
        }
    }

    public void refreshData(List<AllServiceTypeBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        // list must be non-null, since addAll throws on null.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            AllServiceTypeBean bean = mList.get(position);
            holder.tv_title.setText(bean.name);
            addTag(holder.group_tag, bean.children);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_service_type, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout rl_layout;
        protected PicGroupLayoutGroup group_tag;
        protected TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_layout = (LinearLayout) itemView.findViewById(R.id.rl_layout);
            group_tag = (PicGroupLayoutGroup) itemView.findViewById(R.id.group_tag);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public void setCliclCallback(CliclCallback cliclCallback) {
        this.cliclCallback = cliclCallback;
    }

    public interface CliclCallback {
        void clickItemFunction(String typeId, String name);
    }
}

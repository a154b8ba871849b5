/*
 * Renders the welfare list. Each row only shows a background picked by Apputils.getFlBg from its
 * position and the list size, plus a divider line under every row except the last. The strings in
 * the list are never read; only their count matters.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.utils.Apputils;

import java.util.List;

/**
 * 我的福利列表Adapter
 */

public class FlListAdapter extends RecyclerView.Adapter<FlListAdapter.ViewHolder>{

    private Context mContext;
    private List<String> mList;
    private ViewGroup.LayoutParams vp;

    public FlListAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null. Its size also drives the background choice and the last-row
        // check in onBindViewHolder.
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fl, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            holder.img_item_fl_top.setImageResource(Apputils.getFlBg(position, mList.size()));
            // With 4 items, positions 0 to 2 show the divider and position 3 hides it. Setting
            // both states on each bind keeps recycled rows correct.
            holder.img_item_fl_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_layout;
        protected ImageView img_item_fl_top;
        protected ImageView img_item_fl_line;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            img_item_fl_top = (ImageView) itemView.findViewById(R.id.img_item_fl_top);
            img_item_fl_line = (ImageView) itemView.findViewById(R.id.img_item_fl_line);
        }
    }
}

/*
 * Supplies one row per string in mList, each inflated from item_details_host_join.
 * onBindViewHolder reads no data from the list, so only the list's size affects what appears.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;

import java.util.List;

/**
 * 参与用户列表
 */
public class DetailHostJoinAdapter extends RecyclerView.Adapter<DetailHostJoinAdapter.ViewHolder> {
    private List<String> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;

    public DetailHostJoinAdapter( Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and its size alone sets how many rows are shown.
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_details_host_join, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder rulesHolder, int position) {
        if (rulesHolder instanceof ViewHolder) {

        }
    }

    /**
     * Looks up rl_layout once when the row is inflated.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
        }
    }
}

/*
 * Lists address search results, each row showing a main address over a descriptive one, with a
 * divider on every row but the last. Tapping anywhere on a row hands that row's AddressInfo to the
 * ClickCallBack set through setClickCallBack. refreshData replaces the list reference and redraws
 * every row.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.AddressInfo;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressAdapter extends RecyclerView.Adapter<SearchAddressAdapter.ViewHolder> {

    private List<AddressInfo> mList;
    private Context mContext;
    /**
     * Null until setClickCallBack is called, and taps made before then are ignored.
     */
    private ClickCallBack clickCallBack;

    public SearchAddressAdapter(Context mContext, List<AddressInfo> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because this count has no null guard.
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            AddressInfo bean = mList.get(position);
            viewHolder.tv_top.setText(bean.mainAddress);
            viewHolder.tv_bottom.setText(bean.descAddress);
            viewHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
            // The listener sits on the whole row layout and captures this bind's bean, so a
            // recycled row reports its current address.
            viewHolder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallBack != null) {
                        clickCallBack.clickItem(bean);
                    }
                }
            });

        }
    }

    /**
     * Accepts only an ArrayList and keeps it by reference.
     */
    public void refreshData(ArrayList<AddressInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public interface ClickCallBack {
        void clickItem(AddressInfo addressInfo);
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_layout;
        protected TextView tv_top;
        protected TextView tv_bottom;
        protected TextView tv_line;

        public ViewHolder(@NonNull View view) {
            super(view);
            rl_layout = view.findViewById(R.id.rl_layout);
            tv_top = view.findViewById(R.id.tv_top);
            tv_bottom = view.findViewById(R.id.tv_bottom);
            tv_line = view.findViewById(R.id.tv_line);

        }
    }


}

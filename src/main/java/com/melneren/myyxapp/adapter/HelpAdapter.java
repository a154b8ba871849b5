/*
 * Renders the beginner's guide as an accordion. Each HelpBean row shows a numbered title, and a
 * tap on the title flips that bean's isOpen flag. The flag controls whether the content text shows
 * and which arrow icon is used. The open state lives in the beans rather than the views, so it
 * survives scrolling and recycling.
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
import com.melneren.myyxapp.entity.HelpBean;

import java.util.List;

/**
 * 新手指南
 */

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder>{

    private List<HelpBean> mList;
    private Context mContext;

    private ViewGroup.LayoutParams vp;

    public HelpAdapter(Context context, List<HelpBean> list) {
        this.mList = list;
        this.mContext = context;
        // Full width with a height that wraps its content; applied to every row's root on bind.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_help, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder){
            holder.rl_layout.setLayoutParams(vp);
            HelpBean bean = mList.get(position);
            // A 0 is put before the one-based position: position 0 shows 01 and position 2 shows
            // 03.
            holder.tv_num.setText("0" + (position + 1));
            holder.tv_title.setText(bean.title);
            holder.tv_content.setText(bean.content);
            holder.tv_content.setVisibility(bean.isOpen ? View.VISIBLE : View.GONE);
            // img_up_20 marks an open row and img_down_20 a closed one, matching the content
            // visibility set just above.
            holder.img_angle.setImageResource(bean.isOpen ? R.mipmap.img_up_20 : R.mipmap.img_down_20);
            holder.ll_title.setOnClickListener(view -> {
                // Only the flag changes here. notifyDataSetChanged then rebinds all rows so the
                // content visibility and arrow follow it, while other open rows stay open.
                bean.isOpen = !bean.isOpen;
                notifyDataSetChanged();
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_title;
        protected LinearLayout rl_layout;
        protected TextView tv_num;
        protected TextView tv_title;
        protected ImageView img_angle;
        protected TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_title = (LinearLayout) itemView.findViewById(R.id.ll_title);
            rl_layout = (LinearLayout) itemView.findViewById(R.id.rl_layout);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            img_angle = (ImageView) itemView.findViewById(R.id.img_angle);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}

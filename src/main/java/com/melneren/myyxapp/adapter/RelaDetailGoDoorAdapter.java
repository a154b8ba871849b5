/*
 * Shows a fixed-look list in which row appearance depends only on position, never on the content
 * of the strings. The backing list only supplies the row count. Rows 0, 1 and 2 each get their own
 * status text and color, and only row 2 shows the reason line. Row 0 also gets a different icon
 * from every other row.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;

import java.util.List;

public class RelaDetailGoDoorAdapter extends RecyclerView.Adapter<RelaDetailGoDoorAdapter.ViewHolder> {
    private ViewGroup.LayoutParams vp;
    private Context mContext;
    /**
     * The strings are never read; the only thing this list decides is how many rows appear.
     */
    private List<String> mList;

    public RelaDetailGoDoorAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rela_godoor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Every branch sets the status text and the reason line's visibility, because a recycled
        // holder may arrive still showing row 2's reason.
        if (viewHolder instanceof ViewHolder) {
            // Position 0 shows pending in green, 1 shows success in black, and 2 shows failure in
            // red with a reason. Positions from 3 on clear the status text and hide the reason.
            if (position == 0) {
                viewHolder.tv_status.setText("等待审批");
                viewHolder.tv_status.setTextColor(Color.parseColor("#8cc63f"));
                viewHolder.tv_fail.setVisibility(View.GONE);
            } else if (position == 1) {
                viewHolder.tv_status.setText("提现成功");
                viewHolder.tv_status.setTextColor(Color.parseColor("#000000"));
                viewHolder.tv_fail.setVisibility(View.GONE);
            } else if (position == 2) {
                viewHolder.tv_status.setText("提现失败");
                viewHolder.tv_status.setTextColor(Color.parseColor("#F12314"));
                viewHolder.tv_fail.setVisibility(View.VISIBLE);
                viewHolder.tv_fail.setText("支付宝交易拒绝");
            } else {
                // Clears the text but keeps the text color, so a recycled row keeps whichever
                // color its holder had before.
                viewHolder.tv_status.setText("");
                viewHolder.tv_fail.setVisibility(View.GONE);
            }
            // Row 0 uses img_tx_data_wx and every later row uses img_tx_data_zfb.
            viewHolder.img_re_type.setImageResource(position == 0 ? R.mipmap.img_tx_data_wx : R.mipmap.img_tx_data_zfb);

        }
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout rl_layout;
        protected TextView tv_status;
        protected TextView tv_fail;
        protected ImageView img_re_type;

        public ViewHolder(View v) {
            super(v);
            rl_layout = (RelativeLayout) v.findViewById(R.id.rl_layout);
            tv_status = v.findViewById(R.id.tv_status);
            tv_fail = v.findViewById(R.id.tv_fail);
            img_re_type = v.findViewById(R.id.img_re_type);

        }
    }


}

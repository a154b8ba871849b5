/*
 * Edits a list of time ranges. Each row shows "start~end" with a type label, a divider on every
 * row but the last, and a delete control that removes that entry from the backing list. addTime
 * appends a new entry, and getmList returns the list so the caller can read back the edits. The
 * list is shared with the caller by reference, so adding and deleting here change the caller's
 * list directly.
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
import com.melneren.myyxapp.entity.GetWorkTimeBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RecoverSettingTimeAdapter extends RecyclerView.Adapter<RecoverSettingTimeAdapter.ViewHolder> {

    private List<GetWorkTimeBean.TimesBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vpNormal, vpZero;

    public RecoverSettingTimeAdapter(Context mContext, List<GetWorkTimeBean.TimesBean> list) {
        this.mList = list;
        this.mContext = mContext;
        // 40 is given in dp and converted to pixels for this context, and vpZero has zero height.
        vpNormal = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.mContext, 40));
        vpZero = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recover_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            GetWorkTimeBean.TimesBean bean = mList.get(position);
            // The text is built from two strings, so a range of 08:00 to 10:00 shows as
            // "08:00~10:00".
            viewHolder.tv_time.setText(bean.startTime + "~" + bean.endTime);
            viewHolder.tv_type.setText(bean.type.label);
            // With three entries, only position 2 hides its divider.
            viewHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
            viewHolder.tv_delect.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Removes by the position captured when this row was bound.
                    // notifyDataSetChanged then rebinds every row, so each listener gets its new
                    // index and the divider moves to the new last row.
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });


        }
    }

    public void refreshData(List<GetWorkTimeBean.TimesBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addTime(String startTime, String endTime, String type) {
        // type must be non-null. "1" selects the first label and any other value selects the
        // second. The list must be non-null and must accept add.
        mList.add(new GetWorkTimeBean.TimesBean(startTime, endTime, type.equals("1") ? "步行" : "上门"));
        notifyDataSetChanged();
    }

    public List<GetWorkTimeBean.TimesBean> getmList() {
        // On a null list this returns a new empty list that the adapter does not keep, so
        // additions to it are lost.
        return mList == null ? new ArrayList<>() : mList;
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout rl_layout;
        protected TextView tv_type;
        protected TextView tv_time;
        protected TextView tv_delect;
        protected TextView tv_line;

        public ViewHolder(View v) {
            super(v);
            rl_layout = (RelativeLayout) v.findViewById(R.id.rl_layout);
            tv_type = v.findViewById(R.id.tv_type);
            tv_time = v.findViewById(R.id.tv_time);
            tv_delect = v.findViewById(R.id.tv_delect);
            tv_line = v.findViewById(R.id.tv_line);

        }
    }
}

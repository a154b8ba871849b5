/*
 * Shows village repair reports in a RecyclerView, one item_manager_village_fix row per RowsBean,
 * and passes row taps to a ClickCallback that the host registers with setClickCallback.
 * onBindViewHolder fills each row from its bean and installs three listeners that capture that
 * bean and its bind position, so the callbacks receive the report id, the reporter's phone and id,
 * or the picture list directly. The list object is shared with the caller: refreshData clears or
 * appends to it, and refreshHasDeal sets one row's status code to 4 in place, so that row rebinds
 * as finished.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.VillageFixBean;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ManagerVillagerFixAdapter extends RecyclerView.Adapter<ManagerVillagerFixAdapter.ViewHolder> {
    private Context mContext;
    private List<VillageFixBean.RowsBean> mList;
    /**
     * May stay null; every listener checks it before calling, so taps do nothing until
     * setClickCallback is called.
     */
    private ClickCallback clickCallback;
    private ViewGroup.LayoutParams vp;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public ManagerVillagerFixAdapter(Context mContext, List<VillageFixBean.RowsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_manager_village_fix, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The listeners below keep this bean and the position from this bind; refreshHasDeal
            // later takes that same position as a list index.
            final VillageFixBean.RowsBean bean = mList.get(position);
            holder.tv_name.setText(bean.userName);
            // A missing role falls back to a fixed placeholder text instead of reading label from
            // null.
            holder.tv_user_identidy.setText(bean.userRole == null ? "无" : bean.userRole.label);
            holder.tv_village.setText(bean.villageName);
            holder.tv_content.setText(bean.content);
            // Status code 4 is the only value treated as finished; every other code, unknown ones
            // included, shows the other label, and the finish button below stays visible.
            holder.tv_statue.setText(bean.status.code == 4 ? "已解决" : "未解决");
            // The type label is shown with a fixed suffix appended.
            holder.tv_recover_type.setText(bean.type.label + "问题");
            // The picture link is shown only for at least one picture, so its listener can only
            // fire with a non-empty list.
            holder.tv_pic_details.setVisibility(bean.pics != null && bean.pics.size() > 0 ? View.VISIBLE : View.GONE);
            holder.tv_finish.setVisibility(bean.status.code == 4 ? View.GONE : View.VISIBLE);

            // Opens the picture viewer at index 0, the first picture of this report.
            holder.tv_pic_details.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.lookAllImg(0, bean.pics);
                    }
                }
            });
            holder.tv_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.line(bean.userMobile, bean.userId);
                    }
                }
            });
            holder.tv_finish.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Hands the report id and bind position to the host; passing the same
                        // position to refreshHasDeal marks this row finished.
                        clickCallback.finishFix(bean.id, position);
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected TextView tv_name;
        protected TextView tv_village;
        protected TextView tv_recover_type;
        protected TextView tv_line;
        protected TextView tv_finish;
        protected TextView tv_content;
        protected TextView tv_user_identidy;
        protected TextView tv_statue;
        protected TextView tv_pic_details;

        public ViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_user_identidy = v.findViewById(R.id.tv_user_identidy);
            tv_pic_details = v.findViewById(R.id.tv_pic_details);
            tv_village = v.findViewById(R.id.tv_village);
            tv_recover_type = v.findViewById(R.id.tv_recover_type);
            tv_statue = v.findViewById(R.id.tv_statue);
            tv_line = v.findViewById(R.id.tv_line);
            tv_content = v.findViewById(R.id.tv_content);
            tv_finish = v.findViewById(R.id.tv_finish);
            ll_layout = v.findViewById(R.id.ll_layout);
        }
    }

    /**
     * With cleara true the list is emptied first, so the call replaces the content; with false the
     * rows are appended, e.g. 10 shown plus 5 new gives getItemCount 15. A null list is replaced
     * by a fresh one before adding.
     */
    public void refreshData(List<VillageFixBean.RowsBean> list, boolean cleara) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (cleara) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public interface ClickCallback {
        void line(String phone, String userId);

        void finishFix(String fixId, int postion);

        void lookAllImg(int index, List<String> list);
    }

    /**
     * Changes only the in-memory bean, with no reload: setting the code to 4 makes the rebind show
     * the finished label and hide the finish button. Indexes at or past the end are ignored.
     */
    public void refreshHasDeal(int postion) {
        if (mList != null && postion < mList.size()) {
            mList.get(postion).status.code = 4;
            notifyDataSetChanged();
        }
    }
}

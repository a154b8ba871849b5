/*
 * Lists villages found for a search, showing each village's name as HTML and its address below.
 * refreshData stores the new search text together with the new results, and onBindViewHolder uses
 * both: Apputils.getHtmlTex builds markup from the name and the text, and Html.fromHtml turns that
 * markup into styled text. Tapping a row passes that row's village bean to the ClikcItemCallback
 * given to the constructor.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.VillageCityBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class LikeVillageAdapter extends RecyclerView.Adapter<LikeVillageAdapter.ViewHolder> {
    private List<VillageCityBean.BlocksBean.VillagesBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    private ClikcItemCallback clikcItemCallback;
    /**
     * Last search text given to refreshData; it is null until the first refresh and is read on
     * every bind.
     */
    private String inputContent;

    public LikeVillageAdapter(Context mContext, List<VillageCityBean.BlocksBean.VillagesBean> list, ClikcItemCallback clikcItemCallback) {
        this.mList = list;
        this.mContext = mContext;
        this.clikcItemCallback = clikcItemCallback;
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants.
        vp = new ViewGroup.LayoutParams(-1, -2);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void refreshData(List<VillageCityBean.BlocksBean.VillagesBean> list, String inputContent) {
        // Stored before notifyDataSetChanged so the rebinds it triggers already see the new text.
        this.inputContent = inputContent;
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        // list must be non-null, since addAll throws on null; the constructor's list is held by
        // reference and is refilled in place here.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            VillageCityBean.BlocksBean.VillagesBean bean = mList.get(position);
            String text = Apputils.getHtmlTex(bean.name, inputContent);
            holder.tv_name.setText(Html.fromHtml(text));
            holder.tv_name_des.setText(bean.address);

            // A fresh listener is set on each bind so a recycled row reports the bean at its
            // current position, not the one it showed earlier.
            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.clickLikeVillage(bean);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_like_village, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout rl_layout;
        protected TextView tv_name;
        protected TextView tv_name_des;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_name_des = (TextView) itemView.findViewById(R.id.tv_name_des);
        }
    }

    public interface ClikcItemCallback {
        void clickLikeVillage(VillageCityBean.BlocksBean.VillagesBean bean);
    }
}

/*
 * Lists shop staff in a RecyclerView, one row per HomeServiceShopPeopleBean.RowsBean, showing the
 * name with a boss or employee tag, the mobile number and a delete control. A delete click does
 * not remove anything itself: it reports the user id and row index through ClickCallback, and a
 * row leaves the list only when delectIndexData is called. refreshData either replaces or appends
 * rows.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.entity.HomeServiceShopPeopleBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceShopPeopleAdapter extends RecyclerView.Adapter<ServiceShopPeopleAdapter.ViewHolder> {
    private Context mContext;
    private ClickCallback clickCallback;
    private List<HomeServiceShopPeopleBean.RowsBean> mList;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
        /**
         * Receives the row's userId and the adapter position the row was bound at.
         */
        void delectPeople(String userId, int index);
    }

    public ServiceShopPeopleAdapter(Context context, List<HomeServiceShopPeopleBean.RowsBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_shop_people, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final HomeServiceShopPeopleBean.RowsBean bean = mList.get(position);
            // Role code 0 is shown as the boss, with the tag coloured through HTML markup; every
            // other code gets a plain "(employee)" suffix.
            if (bean.role.code == 0) {
                holder.tv_name.setText(Html.fromHtml(bean.userName + "<font color='#8cc63f'>(老板)</font>"));
            } else {
                holder.tv_name.setText(bean.userName + " (员工)");
            }

            holder.tv_mobile.setText(bean.mobile);
            // The position is captured at bind time; delectIndexData calls notifyDataSetChanged,
            // so every row is rebound after a removal and these captured indices stay in step with
            // the list.
            final int index = position;
            holder.tv_delect.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // When UserUtils.isSelfUserId reports this row as the logged-in user, a
                        // toast says that person cannot be deleted and the callback is not fired.
                        // With no callback set, the click does nothing.
                        if (UserUtils.isSelfUserId(mContext, bean.userId)) {
                            ToastUtils.showShort("不能删除当前登录人");
                            return;
                        }
                        clickCallback.delectPeople(bean.userId, index);
                    }
                }
            });


        }
    }

    /**
     * 添加数据
     *
     * @param list
     */
    public void refreshData(List<HomeServiceShopPeopleBean.RowsBean> list, boolean removeFromData) {
        // 如果是加载数据
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // True replaces the current rows and false appends to them. The list is the same object
        // passed to the constructor, so the caller's list changes too.
        if (removeFromData) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 删除人
     *
     * @param index
     */
    public void delectIndexData(int index) {
        // Indices at or past the end, and a null list, are ignored.
        if (mList != null && index < mList.size()) {
            mList.remove(index);
            notifyDataSetChanged();
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_delect, tv_name, tv_mobile;
        protected RelativeLayout ll_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_layout = (RelativeLayout) itemView.findViewById(R.id.ll_layout);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            tv_delect = (TextView) itemView.findViewById(R.id.tv_delect);
        }
    }

}

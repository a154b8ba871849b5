/*
 * Lists user-submitted entries with name, role, address, reason and status, and forwards taps on
 * each row's call, picture and finish buttons to a ClickCallback the host sets. The finish button
 * shows only while the status code is 0, and the status text comes straight from the bean's label.
 * Once the host finishes an entry, refreshHasDeal updates the row in place and the next bind hides
 * the button. refreshData replaces or appends pages of rows.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.SafeBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class ManagerSafeAdapter extends RecyclerView.Adapter<ManagerSafeAdapter.ViewHolder> {

    private List<SafeBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    /**
     * Null until setClickCallback is called; each tap handler checks it, so taps before then are
     * ignored.
     */
    private ManagerSafeAdapter.ClickCallback clickCallback;

    public void setClickCallback(ManagerSafeAdapter.ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public ManagerSafeAdapter(Context mContext, List<SafeBean.RowsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        vp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public int getItemCount() {
        // The constructor must receive a non-null list, since there is no null check here, unlike
        // refreshData.
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_manager_safe,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ManagerSafeAdapter.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder){
            final SafeBean.RowsBean bean=mList.get(position);
            holder.tv_name.setText(bean.userName);
            // A missing role and an empty address both fall back to 无. status has no guard, so
            // every row must carry one.
            holder.tv_user_type.setText(bean.userRole == null ? "无" : bean.userRole.label);
            holder.tv_address.setText(!Apputils.isEmpty(bean.address) ? bean.address : "无");
            holder.tv_reason.setText(bean.content);
            // Unlike ManagerReportAdapter, the text is the bean's label and is not derived from
            // the code, so any local status change must update both fields.
            holder.tv_statue.setText(bean.status.label);
            holder.tv_pic_details.setVisibility(bean.pics != null && bean.pics.size() > 0 ? View.VISIBLE : View.GONE);
            // Only code 0 shows the finish button; codes 1 and 4, for example, hide it.
            holder.tv_finish.setVisibility(bean.status.code ==0?View.VISIBLE:View.GONE);
            holder.tv_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        // Unlike the report adapter's callback, line gets only the mobile and the
                        // id, with no name.
                        clickCallback.line(bean.userMobile,bean.userId);
                    }
                }
            });

            holder.tv_pic_details.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        // Always asks the viewer to start at the first picture.
                        clickCallback.lookAllImg(0,bean.pics);
                    }
                }
            });

            holder.tv_finish.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        // Passes the bind-time position, which the host hands back to
                        // refreshHasDeal once the entry is finished.
                        clickCallback.finishReport(bean.id,position);
                    }
                }
            });

        }

    }


    /**
     * isRefresh true clears the rows before adding, for a first page; false appends. list must be
     * non-null, and clearing also empties the constructor's list when mList is that object.
     * notifyDataSetChanged rebinds every row.
     */
    public void refreshData(List<SafeBean.RowsBean> list, boolean isRefresh){
        if(mList==null){
            mList=new ArrayList<>();
        }
        if(isRefresh){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Sets code 4, and the label the row shows, locally. Since the button shows only for code 0,
     * the rebind hides it. Positions at or past the end are ignored.
     */
    public void refreshHasDeal(int position) {
        if(mList!=null && position<mList.size()){
            mList.get(position).status.code=4;
            mList.get(position).status.label="已处理";
            notifyDataSetChanged();
        }
    }


    /**
     * Implemented by the host. Each method is called only after the null check in the tap
     * handlers, so the host does not get these calls until it has set a callback.
     */
    public interface ClickCallback{
        void lookAllImg(int position, List<String> pics);
        void line(String phone,String id);
        void finishReport(String id,int position);

    }






    protected class ViewHolder extends RecyclerView.ViewHolder{
        protected TextView tv_name,tv_pic_details,tv_statue,tv_reason,tv_line,tv_address,tv_user_type,tv_finish;
        protected LinearLayout ll_layout;
        public ViewHolder(View view){
            super(view);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_pic_details=(TextView)view.findViewById(R.id.tv_pic_details);
            tv_statue=(TextView)view.findViewById(R.id.tv_statue);
            tv_reason=(TextView)view.findViewById(R.id.tv_reason);
            tv_line=(TextView)view.findViewById(R.id.tv_line);
            tv_address=(TextView)view.findViewById(R.id.tv_address);
            tv_user_type=(TextView)view.findViewById(R.id.tv_user_type);
            ll_layout=(LinearLayout) view.findViewById(R.id.ll_layout);
            tv_finish=(TextView)view.findViewById(R.id.tv_finish);
        }
    }
}

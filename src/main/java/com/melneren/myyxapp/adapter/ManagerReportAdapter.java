/*
 * Lists reported items in one layout and forwards taps on each row's three buttons to a
 * ClickCallback the host sets. A row with status code 4 shows resolved text and hides the finish
 * button. Any other code shows unresolved text and keeps the button. After the host finishes a
 * report, refreshHasDeal marks that row code 4 locally, so the rebind switches it to the resolved
 * state without reloading. refreshData clears or appends rows.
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
import com.melneren.myyxapp.entity.ManagerReportBean;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ManagerReportAdapter extends RecyclerView.Adapter<ManagerReportAdapter.ViewHolder> {

    private List<ManagerReportBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    /**
     * Null until setClickCallback is called; each tap handler checks it, so taps before then do
     * nothing.
     */
    private ManagerReportAdapter.ClickCallback clickCallback;

    public void setClickCallback(ManagerReportAdapter.ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public ManagerReportAdapter(Context mContext, List<ManagerReportBean.RowsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        vp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public int getItemCount() {
        // Unlike refreshData, this does not tolerate a null list, so the constructor must receive
        // a non-null one before the first layout pass.
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_manager_report,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ManagerReportAdapter.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder){
            final ManagerReportBean.RowsBean bean=mList.get(position);
            holder.tv_name.setText(bean.userName);
            // A missing role shows 无. type and status have no such guard, so every row must carry
            // them.
            holder.tv_user_type.setText(bean.userRole == null ? "无" : bean.userRole.label);
            holder.tv_report_type.setText(bean.type.label);
            holder.tv_content.setText(bean.content);
            // Only code 4 counts as resolved; code 0 and code 3 both show 未解决 and keep the finish
            // button.
            holder.tv_statue.setText(bean.status.code ==4?"已解决":"未解决");
            // The picture link appears only when at least one picture URL exists.
            holder.tv_pic_details.setVisibility(bean.pics != null && bean.pics.size() > 0 ? View.VISIBLE : View.GONE);
            holder.tv_finish.setVisibility(bean.status.code ==4?View.GONE:View.VISIBLE);
            holder.tv_pic_details.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        // Always asks the viewer to start at the first picture.
                        clickCallback.lookAllImg(0,bean.pics);
                    }
                }
            });
            holder.tv_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        clickCallback.line(bean.userMobile,bean.userId,bean.userName);
                    }
                }
            });

            holder.tv_finish.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        // Passes the bind-time position so the host can hand it back to
                        // refreshHasDeal after finishing the report.
                        clickCallback.finishReport(bean.id,position);
                    }
                }
            });


        }

    }


    /**
     * Positions at or past the end are ignored. It changes only the status code, and tv_statue's
     * text is derived from that code, so the rebind shows the resolved text. The bean is changed
     * in place, so the state lasts until refreshData replaces the rows.
     */
    public void refreshHasDeal(int position) {
        if(mList!=null && position<mList.size()){
            mList.get(position).status.code=4;
            notifyDataSetChanged();
        }
    }

    /**
     * isRefresh true clears the rows before adding; false appends. list must be non-null, and
     * clearing also empties the list passed to the constructor when mList is that object.
     */
    public void refreshData(List<ManagerReportBean.RowsBean> list, boolean isRefresh){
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
     * Implemented by the host. line receives the row user's mobile, id and name. finishReport
     * receives the report id and the bind-time position.
     */
    public interface ClickCallback{
        void lookAllImg(int position, List<String> pics);
        void line(String phone,String id,String name);
        void finishReport(String id,int position);

    }






    protected class ViewHolder extends RecyclerView.ViewHolder{
        protected TextView tv_name,tv_pic_details,tv_line,tv_statue,tv_content,tv_finish,tv_report_type,tv_user_type;
        protected LinearLayout ll_layout;
        public ViewHolder(View view){
            super(view);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_pic_details=(TextView)view.findViewById(R.id.tv_pic_details);
            tv_line=(TextView)view.findViewById(R.id.tv_line);
            tv_statue=(TextView)view.findViewById(R.id.tv_statue);
            tv_content=(TextView)view.findViewById(R.id.tv_content);
            tv_finish=(TextView)view.findViewById(R.id.tv_finish);
            tv_report_type=(TextView)view.findViewById(R.id.tv_report_type);
            tv_user_type=(TextView)view.findViewById(R.id.tv_user_type);
            ll_layout=(LinearLayout) view.findViewById(R.id.ll_layout);
        }
    }
}

/*
 * Shows notification rows in one of three row layouts, chosen once for the whole adapter by the
 * type string given to the constructor rather than per row. getItemViewType returns that parsed
 * number for every position, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder branches on the holder class to fill it. Tapping a row opens WebActivity when
 * the row has a link. Otherwise it passes the row and the adapter type in a Bundle to
 * NotifyDetailsManagerActivity. refreshData replaces or appends rows in the list the adapter
 * holds.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.NotifyManagerBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uimanager.property.notify.NotifyDetailsManagerActivity;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class ManagerNotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows being shown. The constructor stores the reference it is given, so this can be the
     * caller's own list object.
     */
    private List<NotifyManagerBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    /**
     * Must parse as an integer, since getItemViewType calls Integer.parseInt on it for every row,
     * and only "0", "1" and "2" have a layout in onCreateViewHolder.
     */
    private String type="0";//0普通,1有回执 2 有赞同不赞同
    /**
     * mContext is later cast to Activity when a row is tapped, so it must be an Activity context.
     */
    public ManagerNotifyAdapter(String type, Context mContext, List<NotifyManagerBean.RowsBean> mList) {
        this.type = type;
        this.mList = mList;
        this.mContext =mContext;
        vp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty until refreshData creates one.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same view type, so one adapter never mixes layouts; for example, type
        // "2" makes every row an ActivityViewHolder.
        return Integer.parseInt(type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Each branch pairs a layout with the holder whose constructor looks up that layout's view
        // ids, so changing one without the other leaves fields unbound.
        if (viewType ==Integer.parseInt("0")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify_normal, parent, false);
            viewHolder = new NormalViewHolder(view);
        } else if (viewType == Integer.parseInt("1")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify_know_manager, parent, false);
            viewHolder = new KnowViewHolder(view);
        } else if (viewType ==Integer.parseInt("2")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify_activity_manager, parent, false);
            viewHolder = new ActivityViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click listeners below capture this bean, so a tap acts on the row bound here; the
        // listeners are replaced on each rebind.
        NotifyManagerBean.RowsBean bean = mList.get(position);
        if(holder instanceof NormalViewHolder){
            NormalViewHolder holder1= ((NormalViewHolder)holder);
            holder1.tv_time.setText(bean.createdAt);
            holder1.tv_title.setText(bean.title);
            holder1.tv_content.setText(bean.content);
            // A non-empty link takes priority: the web page opens and the details screen is
            // skipped. Otherwise the row and the adapter type go to NotifyDetailsManagerActivity
            // through Apputils.changeAct.
            holder1.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(!Apputils.isEmpty(bean.link)){
                        mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("title",bean.title).putExtra("url",bean.link));
                        return;
                    }
                    Bundle bundle=new Bundle();
                    bundle.putString("type", ManagerNotifyAdapter.this.type);
                    bundle.putSerializable("notify_bean", bean);
                    // The cast needs mContext to be an Activity; any other Context throws
                    // ClassCastException here at tap time.
                    Apputils.changeAct(bundle, (Activity) mContext, NotifyDetailsManagerActivity.class);
                }
            });
        }else if(holder instanceof KnowViewHolder){
            KnowViewHolder holder1= ((KnowViewHolder)holder);
            holder1.tv_time.setText(bean.createdAt);
            holder1.tv_num.setText(bean.delivers);
            holder1.tv_title.setText(bean.title);
            holder1.tv_content.setText(bean.content);
            // Visibility is set both ways because holders are recycled; setting only one state
            // would leave a previous row's deadline shown or hidden.
            if(Apputils.isEmpty(bean.deadline)){
                holder1.ll_end_time.setVisibility(View.GONE);
            }else {
                holder1.ll_end_time.setVisibility(View.VISIBLE);
                holder1.tv_end_time.setText(bean.deadline);
            }
            // Same tap behaviour as the normal row: the link first, then the details screen.
            holder1.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(!Apputils.isEmpty(bean.link)){
                        mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("title",bean.title).putExtra("url",bean.link));
                        return;
                    }
                    Bundle bundle=new Bundle();
                    bundle.putString("type", ManagerNotifyAdapter.this.type);
                    bundle.putSerializable("notify_bean", bean);
                    Apputils.changeAct(bundle, (Activity) mContext, NotifyDetailsManagerActivity.class);

                }
            });
        }else if(holder instanceof ActivityViewHolder){
            ActivityViewHolder holder1= ((ActivityViewHolder)holder);
            holder1.tv_time.setText(bean.createdAt);
            holder1.tv_title.setText(bean.title);
            holder1.tv_content.setText(bean.content);
            // Set both ways for the same recycling reason as the receipt row.
            if(Apputils.isEmpty(bean.deadline)){
                holder1.ll_end_time.setVisibility(View.GONE);
            }else {
                holder1.ll_end_time.setVisibility(View.VISIBLE);
                holder1.tv_end_time.setText(bean.deadline);
            }
            holder1.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(!Apputils.isEmpty(bean.link)){
                        mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("title",bean.title).putExtra("url",bean.link));
                        return;
                    }
                    Bundle bundle=new Bundle();
                    bundle.putString("type", ManagerNotifyAdapter.this.type);
                    bundle.putSerializable("notify_bean", bean);
                    Apputils.changeAct(bundle, (Activity) mContext, NotifyDetailsManagerActivity.class);
                }
            });
            // Splits the row width between the support and oppose sides by weight, with both
            // widths 0 so the weights alone decide. Equal counts give 1:1. When counts differ, the
            // larger side gets 2.2 and the smaller 1.3: supports 5 and opposes 3 give params0 2.2
            // and params1 1.3, about 63% against 37%, while supports 2 and opposes 7 give 1.3 and
            // 2.2. The >= in the second line only ever sees unequal counts, so it acts like >.
            LinearLayout.LayoutParams params0;
            LinearLayout.LayoutParams params1;
            if(bean.supports==bean.opposes){
                params0=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
                params1=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
            }else {
                params0=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,bean.supports>bean.opposes?2.2f:1.3f);
                params1=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,bean.supports>=bean.opposes?1.3f:2.2f);
            }
            // Counts are shown with a 人 suffix, so 5 becomes "5人".
            holder1.tv_aggree.setText(bean.supports+"人");
            holder1.tv_aggree_no.setText(bean.opposes+"人");

            // Each side's params object is applied to both its TextView and its RelativeLayout, so
            // both take the same weighted width.
            holder1.tv_aggree.setLayoutParams(params0);
            holder1.rl_aggree.setLayoutParams(params0);
            holder1.tv_aggree_no.setLayoutParams(params1);
            holder1.rl_aggree_no.setLayoutParams(params1);
        }

    }



    /**
     * With isRefresh true the list is cleared first, for a new first page; with false the rows are
     * appended, for the next page. list must be non-null because addAll is called on it. Because
     * mList may be the constructor's argument, clearing also empties that caller-held list.
     * notifyDataSetChanged rebinds every row.
     */
    public void refreshData(List<NotifyManagerBean.RowsBean> list, boolean isRefresh){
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
     * Holder for type "1" rows. Besides the normal fields it has the tv_num count and the deadline
     * block.
     */
    protected class KnowViewHolder extends RecyclerView.ViewHolder{
        protected TextView tv_end_time,tv_num,tv_time,tv_title,tv_content;
        protected LinearLayout ll_end_time,ll_layout;

        public KnowViewHolder(View view){
            super(view);
            tv_end_time=(TextView)view.findViewById(R.id.tv_end_time);
            ll_layout=(LinearLayout) view.findViewById(R.id.ll_layout);
            tv_num=(TextView)view.findViewById(R.id.tv_num);
            tv_time=(TextView)view.findViewById(R.id.tv_time);
            tv_title=(TextView)view.findViewById(R.id.tv_title);
            tv_content=(TextView)view.findViewById(R.id.tv_content);
            ll_end_time=(LinearLayout) view.findViewById(R.id.ll_end_time);

        }
    }

    /**
     * Holder for type "0" rows, with only time, title, content and the tappable layout.
     */
    protected class NormalViewHolder extends RecyclerView.ViewHolder{
        protected TextView tv_time,tv_title,tv_content;
        protected LinearLayout ll_layout;
        public NormalViewHolder(View view){
            super(view);
            ll_layout=(LinearLayout) view.findViewById(R.id.ll_layout);
            tv_time=(TextView)view.findViewById(R.id.tv_time);
            tv_title=(TextView)view.findViewById(R.id.tv_title);
            tv_content=(TextView)view.findViewById(R.id.tv_content);

        }
    }

    /**
     * Holder for type "2" rows. Besides the deadline block it keeps the support and oppose views
     * whose widths onBindViewHolder resizes.
     */
    protected class ActivityViewHolder extends RecyclerView.ViewHolder{
        protected TextView tv_end_time,tv_time,tv_title,tv_content,tv_aggree,tv_aggree_no;
        protected LinearLayout ll_end_time,ll_layout;
        protected RelativeLayout rl_aggree,rl_aggree_no;
        public ActivityViewHolder(View view){
            super(view);
            tv_end_time=(TextView)view.findViewById(R.id.tv_end_time);
            ll_end_time=(LinearLayout)view.findViewById(R.id.ll_end_time);
            rl_aggree=(RelativeLayout) view.findViewById(R.id.rl_aggree);
            rl_aggree_no=(RelativeLayout) view.findViewById(R.id.rl_aggree_no);
            tv_aggree=(TextView)view.findViewById(R.id.tv_aggree);
            tv_aggree_no=(TextView)view.findViewById(R.id.tv_aggree_no);
            ll_layout=(LinearLayout) view.findViewById(R.id.ll_layout);
            tv_time=(TextView)view.findViewById(R.id.tv_time);
            tv_title=(TextView)view.findViewById(R.id.tv_title);
            tv_content=(TextView)view.findViewById(R.id.tv_content);
        }
    }




}

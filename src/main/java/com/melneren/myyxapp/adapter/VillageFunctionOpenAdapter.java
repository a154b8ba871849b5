/*
 * Lists menu entries, each with a pair of yes and no circle images that together show the entry's
 * canDeal flag. Taps change canDeal on the MenusBean objects in the list itself, but only while
 * edit mode is on; otherwise a toast asks the user to press the Edit button first.
 * getFunctionState later reads a flag back by its label.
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
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.List;

/**
 * 村务设置 的adapter
 */
public class VillageFunctionOpenAdapter extends RecyclerView.Adapter<VillageFunctionOpenAdapter.ViewHolder> {
    private Context mContext;
    private List<MyIdentyBean.MenusBean> mList;
    /**
     * Read by the tap listeners at the moment of the tap, so setEditState takes effect without a
     * rebind.
     */
    private boolean canClick;//是否可以点击
    private ViewGroup.LayoutParams vp;

    public VillageFunctionOpenAdapter(Context context, List<MyIdentyBean.MenusBean> datas,boolean canClick) {
        this.mList = datas;
        this.mContext = context;
        this.canClick=canClick;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_village_function, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MyIdentyBean.MenusBean bean = mList.get(position);
        holder.tv_type.setText(bean.label);
        // Exactly one of the two images shows img_circle_ok: the yes image when canDeal is true,
        // the no image when it is false.
        holder.img_deal_ok.setImageResource(bean.canDeal ? R.mipmap.img_circle_ok : R.mipmap.img_circle_no);
        holder.img_deal_no.setImageResource(bean.canDeal ? R.mipmap.img_circle_no : R.mipmap.img_circle_ok);
        holder.img_deal_ok.setOnClickListener(view -> {
            if(canClick){
                // Changes the bean in the list itself, then rebinds all rows so the pair swaps
                // images.
                bean.canDeal =true;
                notifyDataSetChanged();
            }else{
                ToastUtils.showShort("修改前请点击右上角的“编辑”按钮进入编辑状态");
            }
        });
        holder.img_deal_no.setOnClickListener(view -> {
            if(canClick){
                bean.canDeal =false;
                notifyDataSetChanged();
            }else{
                ToastUtils.showShort("修改前请点击右上角的“编辑”按钮进入编辑状态");
            }
        });
    }

    //刷新数据
    public void refreshPerFunction(List<MyIdentyBean.MenusBean> datas) {
        // Keeps the passed list by reference; later edits to canDeal are made on the caller's
        // objects.
        this.mList = datas;
        notifyDataSetChanged();
    }

    //获取数据
    public boolean getFunctionState(String title){
        // Linear search on label where the first match wins; an unknown label returns false, the
        // same as an entry that is switched off.
        for (int i=0;i<mList.size();i++){
            if(mList.get(i).label.equals(title)){
                return mList.get(i).canDeal;
            }
        }
        return false;
    }
    public void setEditState(boolean canClick){
        // No rebind is needed, since the listeners check canClick only when tapped.
        this.canClick=canClick;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected TextView tv_type;
        protected ImageView img_deal_ok;
        protected ImageView img_deal_no;

        public ViewHolder(View view) {
            super(view);
            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            img_deal_ok = (ImageView) view.findViewById(R.id.img_deal_ok);
            img_deal_no = (ImageView) view.findViewById(R.id.img_deal_no);
        }
    }
}

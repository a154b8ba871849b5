/*
 * Fills a grid of village function entries, each cell showing the icon and title of one
 * VillageFunction at a fixed 90dp height. refreshData swaps in a new list by reference and redraws
 * the grid.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.VillageFunction;
import com.melneren.myyxapp.utils.DensityUtil;

import java.util.List;

/**
 * 村务功能GridView的adapter
 */
public class VillageFunctionGridAdapter extends BaseAdapter {

    private List<VillageFunction> list;
    private LayoutInflater layoutInflater;
    private ViewGroup.LayoutParams vp;

    public VillageFunctionGridAdapter(Context context, List<VillageFunction> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        // 90dp is converted to pixels once with DensityUtil.dip2px, and this one params object is
        // set on every cell.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 90));
    }

    //刷新数据
    public void refreshData(List<VillageFunction> list) {
        // The new list must not be null, because getCount reads its size with no check.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new cell is inflated on each call and the passed-in view is not reused; with a null
        // parent the inflated root has no size, so the height comes from setLayoutParams.
        view = layoutInflater.inflate(R.layout.item_grideview_village_function_layout, null);
        view.setLayoutParams(vp);
        ImageView img_type = view.findViewById(R.id.img_type);
        TextView tv_type = view.findViewById(R.id.tv_type);
        img_type.setImageResource(list.get(position).drawableId);//设置图标
        tv_type.setText(list.get(position).title);//设置标题
        return view;
    }

}

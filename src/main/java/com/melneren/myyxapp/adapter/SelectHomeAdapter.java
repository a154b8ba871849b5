/*
 * Lets the user pick one village from a list that can be narrowed by a search term. listAllSave
 * holds the full list, and mList is the displayed list, which starts as the same object and
 * becomes a filtered copy after each setSearchName. The selection is stored as a name, not an
 * index, so it survives filtering. A tap sets selectName and redraws every row, and
 * getSelectContent and getSelectContentIndex read the selection back.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.VillageGridBean;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class SelectHomeAdapter extends RecyclerView.Adapter<SelectHomeAdapter.ViewHolder> {

    /**
     * mList is what is drawn and listAllSave is the unfiltered source that search and lookup
     * always scan.
     */
    private List<VillageGridBean> mList, listAllSave;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    private ClickCallback clickCallback;
    /**
     * Both start empty. Because selection is matched by name, rows with the same name are all
     * marked selected together.
     */
    private String selectName = "", searchName = "";

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Filtering is a plain contains match. For example, searching "2" keeps both "Block 2" and
     * "Block 12". An empty search term matches every name and shows a full copy of the list.
     */
    public void setSearchName(String searchName) {
        this.searchName = searchName;
        List<VillageGridBean> listSearch = new ArrayList<>();
        for (int i = 0; i < listAllSave.size(); i++) {
            if (listAllSave.get(i).name.contains(searchName)) {
                listSearch.add(listAllSave.get(i));
            }
        }
        this.mList = listSearch;
        notifyDataSetChanged();
    }

    public interface ClickCallback {
        //选中某一个小区
        void selectHome(String name, String id);
    }

    public SelectHomeAdapter(Context mContext, List<VillageGridBean> list) {
        this.mContext = mContext;
        this.listAllSave = list;
        mList = this.listAllSave;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            // The name and the current search term go through Apputils.getHtmlTex, and the result
            // is rendered as HTML.
            String content = Apputils.getHtmlTex(mList.get(position).name, searchName);
            viewHolder.tv_home_num.setText(Html.fromHtml(content));
            // A row is marked by both the select icon and the green check only when its name
            // equals selectName.
            viewHolder.img_select_home.setImageResource(selectName.equals(mList.get(position).name) ? R.mipmap.img_select_home : R.mipmap.img_select_home_no);
            viewHolder.img_green_ok.setVisibility(selectName.equals(mList.get(position).name) ? View.VISIBLE : View.GONE);
            viewHolder.tv_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
            viewHolder.rl_layout.setOnClickListener(v -> {
                // Reads mList when the tap happens, at the position captured at bind. The full
                // redraw clears the mark from the previously selected row.
                selectName = mList.get(position).name;
                notifyDataSetChanged();
            });

        }
    }

    public String getSelectContent() {
        // Returns null for no selection, including the initial empty string.
        return selectName == null || selectName.equals("") ? null : selectName;
    }

    /**
     * Scans the full list rather than the filtered one and returns the first entry whose name
     * matches, or null if none matches.
     */
    public VillageGridBean getSelectContentIndex() {
        VillageGridBean bean = null;
        for (int i = 0; i < listAllSave.size(); i++) {
            if (listAllSave.get(i).name.equals(selectName)) {
                bean = listAllSave.get(i);
                break;
            }
        }
        return bean;
    }


    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_line;
        protected RelativeLayout rl_layout;
        protected ImageView img_green_ok;
        protected TextView tv_home_num;
        protected ImageView img_select_home;

        public ViewHolder(View v) {
            super(v);
            tv_line = (TextView) v.findViewById(R.id.tv_line);
            rl_layout = (RelativeLayout) v.findViewById(R.id.rl_layout);
            img_green_ok = (ImageView) v.findViewById(R.id.img_green_ok);
            tv_home_num = (TextView) v.findViewById(R.id.tv_home_num);
            img_select_home = (ImageView) v.findViewById(R.id.img_select_home);

        }
    }


}

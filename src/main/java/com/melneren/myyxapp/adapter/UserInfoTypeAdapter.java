/*
 * Backs a grid of user-type tabs through BaseAdapter, where one item, pagerIndex, is shown as
 * selected with a visible line and black text while the rest are grey. A tap moves the selection,
 * redraws and reports the position through ClickCallBack; updatePositon moves the selection from
 * outside without any callback. Each cell is given a fixed size of itemWidth by 44dp.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.UserTypeMenuBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.DensityUtil;

import java.util.List;

public class UserInfoTypeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Position of the highlighted item; starts at the first one.
     */
    private int pagerIndex = 0;
    private int itemWidth, dpHeight;
    private ClickCallBack clickCallBack;
    private List<UserTypeMenuBean> mList;

    public interface ClickCallBack {
        void clickItem(int pos);
    }

    public UserInfoTypeAdapter(Context context, List<UserTypeMenuBean> list, int itemWidth) {
        this.mContext = context;
        this.mList = list;
        this.itemWidth = itemWidth;
        dpHeight = DensityUtil.dip2px(mContext, 44);
    }

    /**
     * 获取Item个数
     */
    @Override
    public int getCount() {
        return (null == mList) ? 0 : mList.size();
    }

    /**
     * 获取Item内容
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取ItemID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取每个Item的显示内容
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent does not attach layout params from the XML root, so the
            // usual case builds them here; the else branch applies the same size when params
            // already exist.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_type, null);
            ViewGroup.LayoutParams gridParams = convertView.getLayoutParams();
            if (gridParams == null) {
                gridParams = new ViewGroup.LayoutParams(itemWidth, dpHeight);
                convertView.setLayoutParams(gridParams);
            } else {
                gridParams.height = dpHeight;
                gridParams.width = itemWidth;
            }
            viewHolder = new ViewHolder();
            viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.rl_type = (RelativeLayout) convertView.findViewById(R.id.rl_type);
            // The holder is stored as the tag so recycled convertViews skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final UserTypeMenuBean bean = mList.get(position);

        // Only the selected position shows the line and black text; all others hide the line and
        // use grey.
        viewHolder.tv_line.setVisibility(pagerIndex == position ? View.VISIBLE : View.GONE);
        viewHolder.tv_content.setTextColor(Color.parseColor(pagerIndex == position ? "#000000" : "#7F7F7F"));
        viewHolder.tv_content.setText(bean.title);
        viewHolder.rl_type.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Selection changes only when a callback is set; without one the tap does nothing.
                if (clickCallBack != null) {
                    pagerIndex = position;
                    notifyDataSetChanged();
                    clickCallBack.clickItem(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the contents of the existing list in place; if the adapter was built with a null
     * list nothing happens and the grid stays empty.
     */
    public void refreshData(List<UserTypeMenuBean> list) {
        if (mList != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the highlight and redraws without calling clickItem.
     */
    public void updatePositon(int pos) {
        pagerIndex = pos;
        notifyDataSetChanged();
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }


    class ViewHolder {
        private TextView tv_line, tv_content;
        private RelativeLayout rl_type;
    }

}

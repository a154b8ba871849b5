/*
 * Shows a full-screen popup with three linked lists for choosing a city area, then a block within
 * it, then a village within that block, and reports the picks through PopCallback. showPop builds
 * the three adapters from one list of VillageCityBean. A click on the left list rebuilds the
 * center adapter, and a click on the center list rebuilds the right adapter, so each field always
 * points at the adapter now on screen. The confirm button reads the current selection from all
 * three adapters. Calls need this order: construct, then showPop, then dismissPop.
 */
package com.melneren.myyxapp.view.pop.joinvillage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.VillageCityBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectZoneAddressPop {

    private LeftAdapter leftAdapter;
    private CenterAdapter centerAdapter;
    private RightAdapter rightAdapter;
    /**
     * Receives the final area, block and village; replaced on each showPop call and read only by
     * the confirm button.
     */
    private PopCallback clickCallback;
    private View popView;
    private PopupWindow popWindow;

    /**
     * The context is held weakly, so showPop builds nothing if it has already been collected.
     */
    private WeakReference<Context> weakReference;

    public SelectZoneAddressPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * 展示pop
     */
    public PopupWindow showPop(List<VillageCityBean> listAllVillage, PopCallback callback) {
        // Each later click handler reads the shared adapter fields, not local copies, so they
        // always see the latest replacement adapter.
        this.clickCallback = callback;
        // A null here skips the whole build and falls through to return the previous popWindow
        // value.
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_select_zone_address, null, false);
            // The top strip closes the popup without calling the result callback.
            popView.findViewById(R.id.tv_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            RecyclerView rvLeft = popView.findViewById(R.id.rv_left);
            rvLeft.setLayoutManager(new LinearLayoutManager(baseActivity));
            leftAdapter = new LeftAdapter(baseActivity, listAllVillage);
            rvLeft.setAdapter(leftAdapter);

            RecyclerView rvCenter = popView.findViewById(R.id.rv_center);
            rvCenter.setLayoutManager(new LinearLayoutManager(baseActivity));
            // listAllVillage must hold at least one city because get(0) is read; the center list
            // starts on city 0 to match LeftAdapter's default selectIndex of 0.
            centerAdapter = new CenterAdapter(baseActivity, listAllVillage.get(0).blocks);
            rvCenter.setAdapter(centerAdapter);

            RecyclerView rvRight = popView.findViewById(R.id.rv_right);
            rvRight.setLayoutManager(new LinearLayoutManager(baseActivity));
            // The village list starts empty because no block is chosen yet, so its selectIndex
            // stays -1 until a block is clicked.
            rightAdapter = new RightAdapter(baseActivity, new ArrayList<>());
            rvRight.setAdapter(rightAdapter);

            //城市地址选择事件
            leftAdapter.setClickCallback(position -> {

                // Uses the lambda's position rather than leftAdapter.getSelectIndx(), because
                // LeftAdapter fires this callback before it stores the new selectIndex.
                centerAdapter = new CenterAdapter(baseActivity, listAllVillage.get(position).blocks);
                centerAdapter.reset(false);
                rvCenter.setAdapter(null);
                rvCenter.setAdapter(centerAdapter);
                // The new center adapter has no listener of its own, so the block-to-village link
                // must be attached again on every city change.
                centerAdapter.setClickCallback(positionBlock -> {

                    // This runs later, on a block click, when LeftAdapter has already stored the
                    // city index; e.g. city 2, block 1 shows
                    // listAllVillage.get(2).blocks.get(1).villages.
                    rightAdapter = new RightAdapter(baseActivity, listAllVillage.get(leftAdapter.getSelectIndx()).blocks.get(positionBlock).villages);
                    rightAdapter.reset(false);
                    rvRight.setAdapter(null);
                    rvRight.setAdapter(rightAdapter);
                });
                // Changing city clears the village list, so an earlier village pick cannot be
                // confirmed with the wrong block.
                rightAdapter = new RightAdapter(baseActivity, new ArrayList<>());
                rightAdapter.reset(false);
                rvRight.setAdapter(null);
                rvRight.setAdapter(rightAdapter);
            });

            // Handles block clicks for the first center adapter; later center adapters get the
            // same logic at each replacement.
            centerAdapter.setClickCallback(position -> {
                rightAdapter = new RightAdapter(baseActivity, listAllVillage.get(leftAdapter.getSelectIndx()).blocks.get(position).villages);
                rightAdapter.reset(false);
                rvRight.setAdapter(null);
                rvRight.setAdapter(rightAdapter);
            });

            //重置事件
            popView.findViewById(R.id.tv_reset).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Reset returns to the same state showPop builds: city 0 highlighted, its
                    // blocks with none selected, and an empty village list.
                    leftAdapter.reset();
                    centerAdapter = new CenterAdapter(baseActivity, listAllVillage.get(0).blocks);
                    centerAdapter.reset(false);
                    rvCenter.setAdapter(null);
                    rvCenter.setAdapter(centerAdapter);
                    centerAdapter.setClickCallback(position -> {
                        rightAdapter = new RightAdapter(baseActivity, listAllVillage.get(leftAdapter.getSelectIndx()).blocks.get(position).villages);
                        rightAdapter.reset(false);
                        rvRight.setAdapter(null);
                        rvRight.setAdapter(rightAdapter);
                    });
                    rightAdapter = new RightAdapter(baseActivity, new ArrayList<>());
                    rightAdapter.reset(false);
                    rvRight.setAdapter(null);
                    rvRight.setAdapter(rightAdapter);
                }
            });

            //确定事件
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Checks the block before the village, so the user gets a prompt for the
                        // first missing level; both use -1 for "nothing chosen".
                        if (centerAdapter.getSelectIndex() == -1) {
                            ToastUtils.showShort("请选择小区所在的区域");
                            return;
                        }
                        if (rightAdapter.getSelectIndex() == -1) {
                            ToastUtils.showShort("请选择小区");
                            return;
                        }
                        // Only reached with a valid index at every level, since the left list
                        // always has selectIndex 0 or a clicked row.
                        clickCallback.selectAddress(leftAdapter.getSelectName(), centerAdapter.getSelectName(), rightAdapter.getSelectVillage());
                        dismissPop();
                    }
                }
            });

            // MATCH_PARENT on both sides makes the popup cover the window, with the layout
            // supplying its own visible panel.
            popWindow = new PopupWindow(
                    popView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            // This overrides the focusable true passed to the constructor, so the popup ends up
            // not focusable.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            // The anchor view only supplies a window token; the offsets of 0 place the popup at
            // bottom center.
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
        // Returns null if the context was gone and no popup had been shown before.
        return popWindow;
    }

    /**
     * 关闭pop
     */
    public void dismissPop() {
        // popWindow is cleared only after a real dismiss; a later showPop creates a new window.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    //左边区域列表
    public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.ViewHolder> {
        private List<VillageCityBean> mList;     //列表
        private Context mContext;
        /**
         * Starts at 0, so the first city is selected by default and getSelectName never reads
         * index -1.
         */
        private int selectIndex = 0;
        private ViewGroup.LayoutParams vp;
        private ClickCallback clickCallback;

        public LeftAdapter(Context mContext, List<VillageCityBean> mList) {
            this.mList = mList;
            this.mContext = mContext;
            vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.mContext, 44));
        }

        public void setClickCallback(ClickCallback clickCallback) {
            this.clickCallback = clickCallback;
        }

        /**
         * 重置方法
         */
        public void reset() {
            // Always redraws at once, unlike the other adapters' reset, because this adapter stays
            // attached during a reset.
            selectIndex = 0;
            notifyDataSetChanged();
        }

        /**
         * 获取数据数量
         */
        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * 创建ViewHolder
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_left_address, parent, false);
            return new ViewHolder(view);
        }

        /**
         * 绑定ViewHolder数据
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            if (holder instanceof ViewHolder) {
                final VillageCityBean bean = mList.get(position);
                holder.tv_address_name.setText(bean.areaName);
                // The selected row gets white text and the highlight drawable; others get black
                // text on the plain drawable.
                holder.tv_address_name.setTextColor(Color.parseColor(position == selectIndex ? "#ffffff" : "#000000"));
                holder.tv_address_name.setBackground(mContext.getDrawable(position == selectIndex ? R.drawable.shape_8cc63f : R.drawable.shape_f4f4f4));
                holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        // The callback sees the old selectIndex; the new one is stored and drawn
                        // only after it returns.
                        if (clickCallback != null) {
                            clickCallback.clickCallback(position);
                        }
                        selectIndex = position;
                        notifyDataSetChanged();
                    }
                });
            }
        }

        public int getSelectIndx() {
            return selectIndex;
        }

        public String getSelectName() {
            // Safe to read at any time, as selectIndex is 0 or a clicked row.
            return mList.get(selectIndex).areaName;
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            protected RelativeLayout rl_layout;
            protected TextView tv_address_name;

            public ViewHolder(View view) {
                super(view);
                rl_layout = view.findViewById(R.id.rl_layout);
                tv_address_name = view.findViewById(R.id.tv_address_name);
            }
        }
    }

    //中间区域列表
    public static class CenterAdapter extends RecyclerView.Adapter<CenterAdapter.ViewHolder> {
        private List<VillageCityBean.BlocksBean> mList;     //列表
        private Context mContext;
        /**
         * -1 means no block chosen; a new adapter always starts this way.
         */
        private int selectIndex = -1;
        private ViewGroup.LayoutParams vp;
        private ClickCallback clickCallback;

        public CenterAdapter(Context mContext, List<VillageCityBean.BlocksBean> mList) {
            this.mList = mList;
            this.mContext = mContext;
            vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.mContext, 44));
        }

        public void setClickCallback(ClickCallback clickCallback) {
            this.clickCallback = clickCallback;
        }

        /**
         * 重置方法
         */
        public void reset(boolean notify) {
            // Callers pass false because the adapter is brand new and not yet attached, so there
            // is nothing to redraw.
            selectIndex = -1;
            if (notify) {
                notifyDataSetChanged();
            }
        }

        /**
         * 获取数据数量
         */
        @Override
        public int getItemCount() {
            // A city with null blocks shows zero rows, not an error.
            return mList == null ? 0 : mList.size();
        }

        /**
         * 创建ViewHolder
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_right_address, parent, false);
            return new ViewHolder(view);
        }

        /**
         * 绑定ViewHolder数据
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Holders are kept, not recycled, so each row keeps the click listener built with its
            // own position.
            holder.setIsRecyclable(false);
            if (holder instanceof ViewHolder) {
                // Gives each row a fixed 44dp height from the shared params.
                holder.rl_layout.setLayoutParams(vp);
                final VillageCityBean.BlocksBean bean = mList.get(position);
                holder.tv_address_name.setText(bean.blockName);
                holder.tv_address_name.setTextColor(Color.parseColor(position == selectIndex ? "#ffffff" : "#000000"));
                holder.tv_address_name.setBackground(mContext.getDrawable(position == selectIndex ? R.drawable.shape_8cc63f : R.drawable.shape_ffffff));
                holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        // The selection and redraw happen first, then the callback swaps the
                        // village list for the clicked block.
                        selectIndex = position;
                        notifyDataSetChanged();
                        if (clickCallback != null) clickCallback.clickCallback(position);
                    }
                });
            }
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        public String getSelectName() {
            // Needs a chosen block; the confirm handler checks for -1 before calling this.
            return mList.get(selectIndex).blockName;
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            protected RelativeLayout rl_layout;
            protected TextView tv_address_name;

            public ViewHolder(View view) {
                super(view);
                rl_layout = view.findViewById(R.id.rl_layout);
                tv_address_name = view.findViewById(R.id.tv_address_name);
            }
        }
    }

    //右边区域列表
    public class RightAdapter extends RecyclerView.Adapter<RightAdapter.ViewHolder> {
        private List<VillageCityBean.BlocksBean.VillagesBean> mList;     //列表
        private Context mContext;
        /**
         * -1 until a village row is clicked; a new adapter is built on every city or block change.
         */
        private int selectIndex = -1;
        private ViewGroup.LayoutParams vp;

        public RightAdapter(Context mContext, List<VillageCityBean.BlocksBean.VillagesBean> mList) {
            this.mList = mList;
            this.mContext = mContext;
            vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.mContext, 44));
        }

        /**
         * 重置方法
         */
        public void reset(boolean notify) {
            selectIndex = -1;
            if (notify) {
                notifyDataSetChanged();
            }
        }

        /**
         * 获取数据数量
         */
        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        /**
         * 创建ViewHolder
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_right_address, parent, false);
            return new ViewHolder(view);
        }

        /**
         * 绑定ViewHolder数据
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.setIsRecyclable(false);
            if (holder instanceof ViewHolder) {
                holder.rl_layout.setLayoutParams(vp);
                final VillageCityBean.BlocksBean.VillagesBean bean = mList.get(position);
                holder.tv_address_name.setText(bean.name);
                holder.tv_address_name.setTextColor(Color.parseColor(position == selectIndex ? "#ffffff" : "#000000"));
                holder.tv_address_name.setBackground(mContext.getDrawable(position == selectIndex ? R.drawable.shape_8cc63f : R.drawable.shape_ffffff));
                holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        // No callback here: the village pick is only read when confirm is pressed.
                        selectIndex = position;
                        notifyDataSetChanged();
                    }
                });
            }
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        public VillageCityBean.BlocksBean.VillagesBean getSelectVillage() {
            // Returns the full village bean, not only its name, for the caller to use as a whole.
            return mList.get(selectIndex);
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            protected RelativeLayout rl_layout;
            protected TextView tv_address_name;

            public ViewHolder(View view) {
                super(view);
                rl_layout = view.findViewById(R.id.rl_layout);
                tv_address_name = view.findViewById(R.id.tv_address_name);
            }
        }
    }

    /**
     * Passes the clicked row's position from the left or center list to the popup.
     */
    public interface ClickCallback {
        void clickCallback(int position);
    }

    /**
     * Gives the result: the city area name, the block name and the chosen village bean.
     */
    public interface PopCallback {
        void selectAddress(String area, String zone, VillageCityBean.BlocksBean.VillagesBean village);
    }
}

/*
 * Shows a full-screen popup that lists city names as tappable chips built from a list of CityBean;
 * tapping a chip passes that city's name and code to the caller's ClickCallback and closes the
 * popup, and tapping the top area only closes it. The context is held through a weak reference, so
 * showPop builds nothing when the context has been collected. showPop must run before dismissPop,
 * because dismissPop reads the window that showPop creates. Two nested RecyclerView adapters
 * render single-selection lists of strings: each keeps one selected position, rebinds every row
 * when a row is tapped, and clears the selection in reset.
 */
package com.melneren.myyxapp.view.pop.joinvillage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.CityBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectCityPop {

    /**
     * Set by showPop and set back to null by dismissPop once the popup is hidden, so each new
     * display needs another showPop call.
     */
    private PopupWindow popWindow;
    private View popView;

    private ClickCallback clickCallback;
    /**
     * Holds the context weakly, so this object does not keep the Activity alive; showPop reads it
     * each time it runs.
     */
    private WeakReference<Context> weakReference;

    public SelectCityPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference(context);
    }

    public PopupWindow showPop(List<CityBean> addresList, ClickCallback callback) {
        clickCallback = callback;
        // If the context has already been collected, nothing is inflated and the method returns
        // whatever popWindow currently holds, which is null before the first successful show.
        Context mContext = weakReference.get();
        if (mContext != null) {
            popView = LayoutInflater.from(mContext).inflate(R.layout.pop_select_city, null, false);
            popView.findViewById(R.id.tv_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            PicGroupLayoutGroup group_layout = popView.findViewById(R.id.group_layout);

            // One params instance is shared by every chip: width wraps the text, and the height is
            // 26dp converted to pixels for the screen density.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext,26));
            for (int i=0;i<addresList.size();i++) {
                // mContext is cast to Activity here, so constructing this class with a
                // non-Activity context fails with ClassCastException on the first chip.
                TextView item = Apputils.creatTextview((Activity) mContext,addresList.get(i).name, 12f,
                        13,Color.parseColor("#ffffff"), R.drawable.shape_13_corner_8cc63f);;
                group_layout.addView(item,params);
                // Copies the loop index into an effectively final local so that each anonymous
                // listener captures its own position.
                int finalI = i;
                item.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        // Checks the callback argument rather than the field; when it is null, a
                        // tap neither reports anything nor closes the popup.
                        if(callback != null){
                            callback.selectAddress(addresList.get(finalI).name,addresList.get(finalI).code);
                            dismissPop();
                        }
                    }
                });
            }

            // The window is created focusable and then set non-focusable before it is shown, so
            // its final state is not focusable and outside touches are allowed.
            popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return popWindow;
    }

/**
 * Receives the chosen city's display name and code, both taken from the same CityBean entry.
 */
public interface ClickCallback{
    void selectAddress(String name,String code);
}

    /**
     * Hides and releases the window only while it is showing; after the first dismissal the field
     * is null, so showPop has to be called before the next call.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    //左侧地址列表
    public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.ViewHolder> {
        /**
         * Rows start unselected because selectIndex is -1, which matches no adapter position.
         */
        private LayoutParams vp;
        private List<String> mList;
        private Context mContext;
        private int selectIndex = -1;

        public LeftAdapter(Context context, List<String> list) {
            mList = list;
            mContext = context;
            vp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 44));
        }

        /**
         * Clears the highlight and rebinds every row, so no row stays marked.
         */
        public void reset() {
            selectIndex = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_left_address, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                final int index = position;
                holder.tv_address_name.setText(mList.get(index));
                // The selected row gets one text colour and the shape_8cc63f background, while
                // every other row gets the other colour and shape_f4f4f4.
                holder.tv_address_name.setTextColor(Color.parseColor("#" + (index == selectIndex ? "ffffff" : "000000")));
                holder.tv_address_name.setBackground(mContext.getDrawable(index == selectIndex ? R.drawable.shape_8cc63f : R.drawable.shape_f4f4f4));
                holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        // Stores the tapped position and rebinds all rows, so the old highlight is
                        // removed; for example, tapping row 2 after row 0 redraws row 0 as
                        // unselected and row 2 as selected.
                        selectIndex = index;
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Caches the row container that receives clicks and the text view that shows the name.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            protected RelativeLayout rl_layout;
            protected TextView tv_address_name;

            public ViewHolder(View itemView) {
                super(itemView);
                rl_layout = itemView.findViewById(R.id.rl_layout);
                tv_address_name = itemView.findViewById(R.id.tv_address_name);
            }
        }
    }


    //右侧地址列表
    public class RightAdapter extends RecyclerView.Adapter<RightAdapter.ViewHolder> {
        private LayoutParams vp;
        private List<String> mList;
        private Context mContext;
        /**
         * Same single-selection rule as the left list: -1 means no row is selected.
         */
        private int selectIndex = -1;

        public RightAdapter(Context context, List<String> list) {
            mList = list;
            mContext = context;
            vp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 44));
        }

        public void reset() {
            selectIndex = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_right_address, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                final int index = position;
                holder.tv_address_name.setText(mList.get(index));
                holder.tv_address_name.setTextColor(Color.parseColor("#" + (index == selectIndex ? "ffffff" : "000000")));
                // Differs from the left list only in its item layout and the unselected
                // background, shape_ffffff.
                holder.tv_address_name.setBackground(mContext.getDrawable(index == selectIndex ? R.drawable.shape_8cc63f : R.drawable.shape_ffffff));
                holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        selectIndex = index;
                        notifyDataSetChanged();
                    }
                });
            }
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            protected RelativeLayout rl_layout;
            protected TextView tv_address_name;

            public ViewHolder(View itemView) {
                super(itemView);
                rl_layout = itemView.findViewById(R.id.rl_layout);
                tv_address_name = itemView.findViewById(R.id.tv_address_name);
            }
        }
    }


}

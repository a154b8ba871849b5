/*
 * Shows a fixed set of village functions, each with a pair of on/off icons, and lets the user
 * choose which functions a sub-code may use. The constructor builds the full menu from
 * Apputils.addVillageFunction(false) and pre-selects entries whose label appears in the given
 * list; the icon clicks flip each entry's canDeal flag in place. getPer then collects the keys of
 * the selected entries.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.entity.SonCodeListBean;
import com.melneren.myyxapp.utils.Apputils;

import java.util.List;

public class SettingVillagerCodeAdapter extends RecyclerView.Adapter<SettingVillagerCodeAdapter.ViewHolder> {
    private Context mContext;
    private ClickCallback clickCallback;
    private List<MyIdentyBean.MenusBean> mList;
    private ViewGroup.LayoutParams vp;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
    }

    public SettingVillagerCodeAdapter(Context context, List<SonCodeListBean.RowsBean.MenusBean> list) {
        this.mContext = context;

        // The passed list is not kept as data; it only marks matches on this separately built
        // menu.
        mList = Apputils.addVillageFunction(false);

        // Matching is by label text: with menu labels A, B, C and a passed list of A, C, entries A
        // and C get canDeal true. Unmatched entries keep whatever canDeal value the built list
        // already had.
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (mList.get(i).label.equals(list.get(j).label)) {
                    mList.get(i).canDeal = true;

                }
            }
        }

        vp = new ViewGroup.LayoutParams(-1, -1);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_setting_code, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            holder.tv_type.setText(mList.get(position).label);
            // The two icons act as a radio pair: img_can shows the checked image when canDeal is
            // true and img_no shows it otherwise.
            holder.img_can.setImageResource(mList.get(position).canDeal ? R.mipmap.img_circle_ok : R.mipmap.img_circle_no);
            holder.img_no.setImageResource(mList.get(position).canDeal ? R.mipmap.img_circle_no : R.mipmap.img_circle_ok);

            // position is captured at bind time; notifyDataSetChanged rebinds all rows, so both
            // icons redraw from the updated flag.
            holder.img_can.setOnClickListener(v -> {
                mList.get(position).canDeal = true;
                notifyDataSetChanged();
            });

            holder.img_no.setOnClickListener(v -> {
                mList.get(position).canDeal = false;
                notifyDataSetChanged();
            });

        }
    }

    public String[] getPer() {
        // The array is sized by getCanDealNum before filling, so index never runs past its end.
        // With flags true, false, true the result has length 2, holding the first and third keys
        // in menu order.
        String[] pers = new String[getCanDealNum()];
        int index = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).canDeal) {
                pers[index] = mList.get(i).key;
                index++;
            }
        }
        return pers;
    }

    public int getCanDealNum() {
        // A null list gives 0; an empty list skips the loop and also gives 0.
        if (mList == null) {
            return 0;
        }
        int num = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).canDeal) {
                num++;
            }

        }
        return num;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_type;
        protected LinearLayout ll_layout;
        protected ImageView img_no;
        protected ImageView img_can;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            img_no = (ImageView) itemView.findViewById(R.id.img_no);
            img_can = (ImageView) itemView.findViewById(R.id.img_can);

        }
    }

}

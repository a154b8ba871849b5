/*
 * Shows the villages the user has joined as rows that each carry the village name, a role label,
 * an address and a one-letter badge taken from the first character of the name. Each row's role
 * code and status code decide which action icons appear. Taps on the unbind, auth and change icons
 * go out through ClikcItemCallback with that row's identifiers. The adapter keeps the caller's
 * list by reference, and refreshData swaps in a new reference and redraws every row.
 */
package com.melneren.myyxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.JoinVillageListBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.GetChineseFirstUtil;

import java.util.List;

public class MyVillageAdapter extends RecyclerView.Adapter<MyVillageAdapter.ViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list show up only after a notify call
     * such as the one in refreshData.
     */
    private List<JoinVillageListBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    /**
     * May be null; each click handler checks it before forwarding, so the taps are simply dropped.
     */
    private ClikcItemCallback clikcItemCallback;


    /**
     * Implemented by the screen that owns the list; the adapter only reports which row and which
     * icon were tapped.
     */
    public interface ClikcItemCallback {
        void auth(int villageId);

        void changeIdentidy(boolean isAdd, String bid, String villageName, String address);

        void unBind(String id, String villageName, String address);
    }


    public MyVillageAdapter(Context mContext, List<JoinVillageListBean> list, ClikcItemCallback clikcItemCallback) {
        this.mList = list;
        this.mContext = mContext;
        this.clikcItemCallback = clikcItemCallback;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_village, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            JoinVillageListBean bean = mList.get(position);
            viewHolder.tv_name.setText(bean.villageName);
            viewHolder.tv_type.setText(bean.role.label);
            viewHolder.tv_address.setText(bean.address);
            // The name must be non-null and at least one character long, since substring(0, 1)
            // throws on an empty string. That single character is passed to
            // GetChineseFirstUtil.getSpells to fill the badge.
            viewHolder.tv_first_name.setText(GetChineseFirstUtil.getSpells(bean.villageName.substring(0, 1)));
            // isDefault only chooses between the two change icons, and every role branch below
            // applies it the same way.
            boolean isIng = bean.isDefault;
            // Role 0 splits on status: code 0 shows the tv_authing text and hides unbind, and any
            // other status shows unbind instead. Auth stays hidden either way.
            if (bean.role.code == 0) {
                boolean isNotBing = bean.status.code != 0;
                if (isNotBing) {
                    viewHolder.tv_authing.setVisibility(View.GONE);
                    viewHolder.img_unbing.setVisibility(View.VISIBLE);
                    viewHolder.img_auth.setVisibility(View.GONE);
                    viewHolder.img_change.setVisibility(View.VISIBLE);
                    viewHolder.img_change.setImageResource(isIng ? R.mipmap.img_change_has : R.mipmap.img_change);
                } else {
                    viewHolder.tv_authing.setVisibility(View.VISIBLE);
                    viewHolder.img_unbing.setVisibility(View.GONE);
                    viewHolder.img_auth.setVisibility(View.GONE);
                    viewHolder.img_change.setVisibility(View.VISIBLE);
                    viewHolder.img_change.setImageResource(isIng ? R.mipmap.img_change_has : R.mipmap.img_change);
                }

            } else if (bean.role.code == 1 || bean.role.code == 2) {
                viewHolder.tv_authing.setVisibility(View.GONE);
                viewHolder.img_unbing.setVisibility(View.VISIBLE);
                viewHolder.img_change.setVisibility(View.VISIBLE);
                viewHolder.img_auth.setVisibility(View.GONE);
                viewHolder.img_change.setImageResource(isIng ? R.mipmap.img_change_has : R.mipmap.img_change);

            } else if (bean.role.code == 3) {
                viewHolder.tv_authing.setVisibility(View.GONE);
                viewHolder.img_auth.setVisibility(View.VISIBLE);
                viewHolder.img_change.setVisibility(View.VISIBLE);
                viewHolder.img_unbing.setVisibility(View.GONE);
                viewHolder.img_change.setImageResource(isIng ? R.mipmap.img_change_has : R.mipmap.img_change);
            }

            // Listeners are attached again on every bind so that a recycled holder reports the
            // bean now in it, not one from an earlier position.
            viewHolder.img_unbing.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.unBind(bean.id, bean.villageName, bean.address);
                    }
                }
            });

            viewHolder.img_auth.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        clikcItemCallback.auth(bean.villageId);
                    }
                }
            });

            viewHolder.img_change.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clikcItemCallback != null) {
                        // isAdd is true only for role 3. For example, a role 1 row passes false
                        // together with its id, name and address.
                        clikcItemCallback.changeIdentidy(bean.role.code == 3, bean.id, bean.villageName, bean.address);
                    }
                }
            });

        }
    }

    /**
     * Stores the given list itself rather than a copy, then rebinds every row.
     */
    public void refreshData(List<JoinVillageListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_name;
        protected TextView tv_first_name;
        protected RelativeLayout rl_layout;
        protected TextView tv_type;
        protected TextView tv_address;
        protected ImageView img_unbing;
        protected ImageView img_auth;
        protected ImageView img_change;
        protected TextView tv_authing;


        /**
         * Looks up each child view once per holder so that binding a row never calls findViewById.
         */
        public ViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_first_name = (TextView) v.findViewById(R.id.tv_first_name);
            rl_layout = (RelativeLayout) v.findViewById(R.id.rl_layout);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_address = (TextView) v.findViewById(R.id.tv_address);
            img_unbing = (ImageView) v.findViewById(R.id.img_unbing);
            img_auth = (ImageView) v.findViewById(R.id.img_auth);
            img_change = (ImageView) v.findViewById(R.id.img_change);
            tv_authing = (TextView) v.findViewById(R.id.tv_authing);

        }
    }
}

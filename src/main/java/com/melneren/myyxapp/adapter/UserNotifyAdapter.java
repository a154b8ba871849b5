/*
 * Shows village notification rows in one of three layouts chosen by the panel type string: plain
 * messages, notices that ask the reader to confirm they have seen them, and polls with support and
 * oppose counts. Every row in one adapter uses the same layout, because getItemViewType returns
 * the parsed panel type for all positions. Tapping a row opens its link in WebActivity when one is
 * set, otherwise NotifyDetailsActivity with the bean and type. Confirm and vote taps are only
 * reported through ClikcItemCallback, while refreshItemDataKnow and refreshItemActivityAggree
 * change the row data in place and rebind the whole list.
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
import com.melneren.myyxapp.entity.NotifyDataBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.notify.NotifyDetailsActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.notify.UserVillageNotifyInnerFragment;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息adapter
 */
public class UserNotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cast to Activity when a row without a link is tapped, so it must be an Activity for that
     * path to work.
     */
    private Context mContext;
    /**
     * The same list object the caller passed in, with no copy, so clear and addAll in refreshData
     * change the caller's list too.
     */
    private List<NotifyDataBean.RowsBean> mList;
    /**
     * Numeric string that picks the layout for every row, is passed on to NotifyDetailsActivity,
     * and decides whether the two refreshItem methods accept a change.
     */
    private String type = "0";//当前处于面板
    private ViewGroup.LayoutParams vp;
    /**
     * May be null, in which case confirm and vote taps do nothing.
     */
    private ClikcItemCallback clikcItemCallback;

    public UserNotifyAdapter(String type, Context context, List<NotifyDataBean.RowsBean> datas, ClikcItemCallback clikcCallback) {
        this.type = type;
        this.mList = datas;
        this.mContext = context;
        this.clikcItemCallback = clikcCallback;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every position; the type string must parse as an int or parseInt
        // throws NumberFormatException.
        return Integer.parseInt(type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only view types 0, 1 and 2 get a layout and holder here: 0 plain, 1 notice with a
        // confirm button, 2 poll.
        if (viewType == Integer.parseInt("0")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify_normal, parent, false);
            holder = new NormalViewHolder(view);
        } else if (viewType == Integer.parseInt("1")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify_know, parent, false);
            holder = new KnowViewHolder(view);
        } else if (viewType == Integer.parseInt("2")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify_activity, parent, false);
            holder = new ActivityViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NotifyDataBean.RowsBean bean = mList.get(position);

        // The holder class made in onCreateViewHolder decides which of the three bindings runs.
        if (holder instanceof NormalViewHolder) {//普通模式
            final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;

            normalViewHolder.tv_time.setText(bean.createdAt);
            normalViewHolder.tv_title.setText(bean.title);
            normalViewHolder.tv_content.setText(bean.content);
            normalViewHolder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // A non-empty link takes priority: the row opens in WebActivity with the title
                    // and link, and the details screen is skipped.
                    if(!Apputils.isEmpty(bean.link)){
                        mContext.startActivity(new Intent(mContext, WebActivity.class)
                                .putExtra("title",bean.title)
                                .putExtra("url",bean.link));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putSerializable("notify_bean", bean);
                    // Without a link the bean itself goes to NotifyDetailsActivity as a
                    // Serializable extra, along with the panel type so that screen knows which
                    // kind of row it got.
                    Apputils.changeAct(bundle, (Activity) mContext, NotifyDetailsActivity.class);
                }
            });

        } else if (holder instanceof KnowViewHolder) {//通知
            final KnowViewHolder knowViewHolder = (KnowViewHolder) holder;

            knowViewHolder.tv_time.setText(bean.createdAt);
            knowViewHolder.tv_title.setText(bean.title);
            knowViewHolder.tv_content.setText(bean.content);
            // The confirm hint gets the deadline appended in brackets only when one is set.
            String tips = Apputils.isEmpty(bean.deadline) ?
                    "为了统计通知的送达率，请告知管理员您是否已知晓。" :
                    "为了统计通知的送达率，请告知管理员您是否已知晓。（截止日期：" + bean.deadline + "）";
            knowViewHolder.tv_tips.setText(tips);
            knowViewHolder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(!Apputils.isEmpty(bean.link)){
                        mContext.startActivity(new Intent(mContext, WebActivity.class)
                                .putExtra("title",bean.title)
                                .putExtra("url",bean.link));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putSerializable("notify_bean", bean);
                    Apputils.changeAct(bundle, (Activity) mContext, NotifyDetailsActivity.class);
                }
            });

            // Read rows get the shape_8_corner_e5e5e5 background and unread rows
            // shape_8_corner_8cc63f, so the button look follows hasRead on every rebind.
            knowViewHolder.tv_know.setBackground(mContext.getResources().getDrawable(
                    bean.hasRead ? R.drawable.shape_8_corner_e5e5e5 : R.drawable.shape_8_corner_8cc63f));

            knowViewHolder.tv_know.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Rows already read send nothing; this tap only reports the message id and
                    // position, and hasRead becomes true only through refreshItemDataKnow.
                    if (clikcItemCallback != null && !bean.hasRead) {
                        clikcItemCallback.Know(bean.id, position);
                    }
                }
            });
        } else if (holder instanceof ActivityViewHolder) {//活动
            final ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;

            activityViewHolder.tv_time.setText(bean.createdAt);
            activityViewHolder.tv_title.setText(bean.title);
            activityViewHolder.tv_content.setText(bean.content);
            // Same deadline rule as the notice hint, with the poll wording.
            String tips = Apputils.isEmpty(bean.deadline) ?
                    "为了统计通知消息的支持和反对比例，请告知管理员您的意见。" :
                    "为了统计通知消息的支持和反对比例，请告知管理员您的意见。（截止日期：" + bean.deadline + "）";
            activityViewHolder.tv_tips.setText(tips);

            activityViewHolder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(!Apputils.isEmpty(bean.link)){
                        mContext.startActivity(new Intent(mContext, WebActivity.class)
                                .putExtra("title",bean.title)
                                .putExtra("url",bean.link));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putSerializable("notify_bean", bean);
                    Apputils.changeAct(bundle, (Activity) mContext, NotifyDetailsActivity.class);
                }
            });

            LinearLayout.LayoutParams llp, llpNo;

            // Equal counts split the width evenly at weight 1.0 each; otherwise the larger side
            // gets 2.2 and the smaller 1.3, e.g. supports 5 and opposes 3 give 2.2 to 1.3, and
            // supports 3 and opposes 5 give 1.3 to 2.2.
            if (bean.supports == bean.opposes) {
                llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                llpNo = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            } else {
                llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, bean.supports > bean.opposes ? 2.2f : 1.3f);
                llpNo = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, bean.supports >= bean.opposes ? 1.3f : 2.2f);
            }

            // Counts are shown with a 人 suffix, e.g. 4 becomes 4人.
            activityViewHolder.tv_aggree.setText(bean.supports + "人");
            activityViewHolder.tv_aggree_no.setText(bean.opposes + "人");

            // One params object goes to both the count label and the tappable block, so the two
            // stay the same width.
            activityViewHolder.tv_aggree.setLayoutParams(llp);
            activityViewHolder.rl_aggree.setLayoutParams(llp);

            activityViewHolder.tv_aggree_no.setLayoutParams(llpNo);
            activityViewHolder.rl_aggree_no.setLayoutParams(llpNo);

            activityViewHolder.rl_aggree.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Each tap reports the vote with true for support; the shown counts change
                    // only when refreshItemActivityAggree is called.
                    if (clikcItemCallback != null) {
                        clikcItemCallback.aggreeMsg(bean.id, true, position);
                    }
                }
            });

            activityViewHolder.rl_aggree_no.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Same report with false for oppose.
                    if (clikcItemCallback != null) {
                        clikcItemCallback.aggreeMsg(bean.id, false, position);
                    }
                }
            });

        }
    }

    /**
     * 刷新列表数据
     */
    public void refreshData(List<NotifyDataBean.RowsBean> data, boolean needReset) {
        // Creates the list on demand so appending works after a null list was passed to the
        // constructor.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (needReset) {
            mList.clear();
        }
        // With needReset false the new rows go after the existing ones; with true they replace
        // them, and an empty data list then leaves the adapter empty.
        mList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 刷新某一项的内容
     */
    public boolean refreshItemDataKnow(int position) {
        // Only an adapter whose type equals UserVillageNotifyInnerFragment.TYPE_KNWO accepts the
        // change; a position at or past the end returns false and changes nothing.
        if (type.equals(UserVillageNotifyInnerFragment.TYPE_KNWO) && mList != null && position < mList.size()) {
            mList.get(position).hasRead = true;
            // Rebinding the whole list switches the button background and stops further confirm
            // reports for this row.
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }

    }

    /**
     * 刷新活动数据
     */
    public boolean refreshItemActivityAggree(boolean isAggree, int position) {
        // Only the poll panel, TYPE_ACTIVITY, accepts this; e.g. supports 3 and opposes 3 with
        // isAggree true become 4 to 3, and the rebind widens the support side to weight 2.2.
        if (type.equals(UserVillageNotifyInnerFragment.TYPE_ACTIVITY) && mList != null && position < mList.size()) {
            if (isAggree) {
                mList.get(position).supports++;
            } else {
                mList.get(position).opposes++;
            }
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Implemented by the screen that owns the list; position is passed back so it can call the
     * matching refreshItem method on this adapter.
     */
    public interface ClikcItemCallback {
        public void Know(String messageID, int position);//点击知道了

        public void aggreeMsg(String messageID, boolean isAggree, int position);//对活动进行回应
    }

    //普通
    protected class NormalViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected TextView tv_time;
        protected TextView tv_title;
        protected TextView tv_content;

        public NormalViewHolder(View view) {
            super(view);
            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    //通知
    protected class KnowViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected TextView tv_time;
        protected TextView tv_title;
        protected TextView tv_content;
        protected TextView tv_tips;//提示
        protected TextView tv_know;//知道了

        public KnowViewHolder(View view) {
            super(view);
            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_tips = (TextView) view.findViewById(R.id.tv_tips);
            tv_know = (TextView) view.findViewById(R.id.tv_know);
        }
    }

    //活动
    protected class ActivityViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_aggree;
        protected RelativeLayout rl_aggree_no;
        protected TextView tv_aggree;
        protected TextView tv_aggree_no;

        protected LinearLayout ll_layout;
        protected TextView tv_time;
        protected TextView tv_title;
        protected TextView tv_content;
        protected TextView tv_tips;//提示

        public ActivityViewHolder(View view) {
            super(view);
            // rl_aggree and rl_aggree_no take the vote taps, while tv_aggree and tv_aggree_no show
            // the counts; both pairs get the same weights in onBindViewHolder.
            rl_aggree = (RelativeLayout) view.findViewById(R.id.rl_aggree);
            rl_aggree_no = (RelativeLayout) view.findViewById(R.id.rl_aggree_no);
            tv_aggree = (TextView) view.findViewById(R.id.tv_aggree);
            tv_aggree_no = (TextView) view.findViewById(R.id.tv_aggree_no);

            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        }
    }


}

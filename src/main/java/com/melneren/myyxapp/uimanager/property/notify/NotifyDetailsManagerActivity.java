/*
 * Shows the details of one notice passed in the intent as a serialized RowsBean, together with its
 * type string. Title, content, optional banner and creation time are always filled; the type then
 * decides whether the acknowledgement block (delivered count and deadline) or the vote block
 * (support and oppose counts drawn as weighted bars) is made visible. Both intent extras must be
 * set before launch, since showData reads the bean's fields and compares the type directly.
 */
package com.melneren.myyxapp.uimanager.property.notify;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.entity.NotifyManagerBean;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.RoundImageView;

/**
 * 通知详情页面
 */
public class NotifyDetailsManagerActivity extends BaseTitleActivity {
    /**
     * Intent keys; the type value is expected to be one of ManagerVillageNotifyInnerFragment's
     * TYPE_ constants.
     */
    public static final String TYPE = "type";
    public static final String NOTIFY_BEAN="notify_bean";
    private String type="0";
    private TextView tv_title;
    private TextView tv_content;
    private RoundImageView img_pic;
    private TextView tv_num;
    private TextView tv_time_left;
    private TextView tv_time_right;
    private LinearLayout ll_know;
    private LinearLayout ll_activity;
    private RelativeLayout rl_aggree;
    private TextView tv_aggree;
    private TextView tv_aggree_no;
    private RelativeLayout rl_aggree_no;
    private  NotifyManagerBean.RowsBean bean;
    private TextView tv_end_time;
    private TextView tv_end_time_tp;

    @Override
    protected void initView() {
        type=getIntent().getStringExtra(TYPE);
        bean= (NotifyManagerBean.RowsBean) getIntent().getSerializableExtra(NOTIFY_BEAN);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        img_pic = (RoundImageView) findViewById(R.id.img_pic);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        ll_know = (LinearLayout) findViewById(R.id.ll_know);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        rl_aggree = (RelativeLayout) findViewById(R.id.rl_aggree);
        tv_aggree = (TextView) findViewById(R.id.tv_aggree);
        tv_aggree_no = (TextView) findViewById(R.id.tv_aggree_no);
        rl_aggree_no = (RelativeLayout) findViewById(R.id.rl_aggree_no);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_end_time_tp = (TextView) findViewById(R.id.tv_end_time_tp);
        // Called after every view lookup, because showData writes into the views found above.
        showData ();
    }

    private void showData() {
        tv_title.setText(bean.title);
        tv_content.setText(bean.content);
        // With no banner the image is hidden entirely instead of leaving an empty frame.
        if(Apputils.isEmpty(bean.banner)){
            img_pic.setVisibility(View.GONE);
        }else{
            img_pic.setVisibility(View.VISIBLE);
            GlideUtils.glideBannerBg(getApplicationContext(),bean.banner,img_pic);
        }
        // createdAt is split at the space: the second piece goes to the left label and the first,
        // with hyphens turned into dots, to the right, so "a-b-c d" gives "d" and "a.b.c". The
        // value must contain a space, or the index 1 access throws.
        tv_time_left.setText(bean.createdAt.split(" ")[1]);
        tv_time_right.setText(bean.createdAt.split(" ")[0].replaceAll("-","."));
        // TYPE_KNWO shows the delivered count and deadline, TYPE_ACTIVITY shows the vote bars, and
        // any other type, such as TYPE_NORMAL, makes neither block visible here.
        if(type.equals(ManagerVillageNotifyInnerFragment.TYPE_KNWO)){
            ll_know.setVisibility(View.VISIBLE);
            tv_num.setText(String.valueOf(bean.delivers));
            // An empty deadline is shown as "无".
            tv_end_time.setText(Apputils.isEmpty(bean.deadline)?"无":bean.deadline);
        }else if(type.equals(ManagerVillageNotifyInnerFragment.TYPE_ACTIVITY)){
            ll_activity.setVisibility(View.VISIBLE);
            tv_end_time_tp.setText(Apputils.isEmpty(bean.deadline)?"无":bean.deadline);
            LinearLayout.LayoutParams layoutParams;
            LinearLayout.LayoutParams layoutParamsno;
            // Width 0 with a weight and height -1 (MATCH_PARENT) lets the weights split the row:
            // equal counts give 1:1, otherwise the larger side gets 2.2 and the smaller 1.3, so 5
            // supports against 3 opposes give 2.2 to agree and 1.3 to disagree. The >= in the
            // oppose weight differs from > only on a tie, which the first branch already handles.
            if(bean.supports==bean.opposes){
                layoutParams=new LinearLayout.LayoutParams(0,-1,1F);
                layoutParamsno=new LinearLayout.LayoutParams(0,-1,1F);
            }else{
                layoutParams=new LinearLayout.LayoutParams(0,-1,bean.supports>bean.opposes?2.2F:1.3F);
                layoutParamsno=new LinearLayout.LayoutParams(0,-1,bean.supports>=bean.opposes?1.3F:2.2F);
            }
            tv_aggree.setText(bean.supports+"人");
            tv_aggree_no.setText(bean.opposes+"人");
            // Each params object is applied to both the text and its container, so the label and
            // its bar get the same weight.
            tv_aggree.setLayoutParams(layoutParams);
            rl_aggree.setLayoutParams(layoutParams);
            tv_aggree_no.setLayoutParams(layoutParamsno);
            rl_aggree_no.setLayoutParams(layoutParamsno);
        }
    }

    @Override
    protected void click() {

    }


    @Override
    protected int getViewId() {
        return R.layout.activity_notify_details_manager;
    }

    @Override
    protected String setTitle() {
        return "通知详情";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}

/*
 * Shows one village notice passed in through the intent and, depending on the type extra, adds
 * either an acknowledge panel or a support/oppose voting panel. initView reads the type and the
 * serialized RowsBean, binds the views and calls showData, which fills the title, content,
 * optional banner and split creation time. The know button posts a read request and the vote
 * buttons post a vote. On success each updates the shared bean and the views in place, without
 * refetching.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.notify;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.NotifyDataBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.RoundImageView;

public class NotifyDetailsActivity extends BaseTitleActivity {
    /**
     * Intent extra keys. TYPE carries one of the UserVillageNotifyInnerFragment type strings, and
     * NOTIFY_BEAN carries a serialized NotifyDataBean.RowsBean.
     */
    public static final String TYPE = "type";
    public static final String NOTIFY_BEAN = "notify_bean";
    /**
     * Replaced by the intent value in initView. If a caller omits the extra, it becomes null and
     * the type.equals calls in showData throw.
     */
    private String type = "0";
    private TextView tv_title, tv_content, tv_time_left, tv_time_right, tv_tips, tv_know, tv_aggree, tv_aggree_no,
            tv_title_activity, tv_tips_activity;
    private RoundImageView img_pic;
    private LinearLayout ll_know, ll_activity;
    private RelativeLayout rl_aggree, rl_aggree_no;
    /**
     * Shared by showData and both request callbacks, which change hasRead, supports and opposes in
     * place so later clicks see the updated values.
     */
    private NotifyDataBean.RowsBean bean;

    @Override
    protected void initView() {
        type = getIntent().getStringExtra(TYPE);
        // The bean must be present, because showData dereferences it straight away.
        bean = (NotifyDataBean.RowsBean) getIntent().getSerializableExtra(NOTIFY_BEAN);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        img_pic = (RoundImageView) findViewById(R.id.img_pic);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        ll_know = (LinearLayout) findViewById(R.id.ll_know);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_know = (TextView) findViewById(R.id.tv_know);

        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        tv_title_activity = (TextView) findViewById(R.id.tv_title_activity);
        tv_tips_activity = (TextView) findViewById(R.id.tv_tips_activity);
        rl_aggree = (RelativeLayout) findViewById(R.id.rl_aggree);
        tv_aggree = (TextView) findViewById(R.id.tv_aggree);
        tv_aggree_no = (TextView) findViewById(R.id.tv_aggree_no);
        rl_aggree_no = (RelativeLayout) findViewById(R.id.rl_aggree_no);

        showData();
    }

    private void showData() {
        tv_title.setText(bean.title);
        tv_content.setText(bean.content);
        // A missing banner URL hides the image entirely rather than leaving an empty frame.
        if (Apputils.isEmpty(bean.banner)) {
            img_pic.setVisibility(View.GONE);
        } else {
            img_pic.setVisibility(View.VISIBLE);
            GlideUtils.glideBannerBg(getApplicationContext(), bean.banner, img_pic);
        }
        // createdAt must contain a space. The second space-separated piece goes on the left, and
        // the first piece goes on the right with hyphens turned into dots; for example, "a-b-c d"
        // gives "d" and "a.b.c". Without a space, index 1 is out of range.
        tv_time_left.setText(bean.createdAt.split(" ")[1]);
        tv_time_right.setText(bean.createdAt.split(" ")[0].replaceAll("-", "."));

        // A type matching neither constant leaves both panels untouched and shows only the common
        // fields.
        if (type.equals(UserVillageNotifyInnerFragment.TYPE_KNWO)) {
            ll_know.setVisibility(View.VISIBLE);
            // The deadline suffix is added only when Apputils.isEmpty reports bean.deadline as
            // non-empty.
            String tips = Apputils.isEmpty(bean.deadline) ?
                    "为了统计通知的送达率，请告知管理员您是否已知晓。" : "为了统计通知的送达率，请告知管理员您是否已知晓。（截止日期：" + bean.deadline + "）";
            tv_tips.setText(tips);
            // A notice already read gets the grey background, otherwise green; msgRead switches it
            // to grey after a successful request.
            tv_know.setBackground(getResources().getDrawable(bean.hasRead ? R.drawable.shape_8_corner_e5e5e5 : R.drawable.shape_8_corner_8cc63f));
            tv_know.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // A click does nothing once the notice is read.
                    if (!bean.hasRead) {
                        msgRead(bean.id);
                    }
                }
            });
        } else if (type.equals(UserVillageNotifyInnerFragment.TYPE_ACTIVITY)) {
            ll_activity.setVisibility(View.VISIBLE);
            tv_title_activity.setText(bean.title);
            String tips = Apputils.isEmpty(bean.deadline) ?
                    "为了统计通知消息的支持和反对比例，请告知管理员您的意见。" : "为了统计通知消息的支持和反对比例，请告知管理员您的意见。（截止日期：" + bean.deadline + "）";
            tv_tips_activity.setText(tips);

            LinearLayout.LayoutParams l1, l2;
            // The column weights show which side leads. Equal counts give 1.0 each; otherwise the
            // leading side gets 2.2 and the other 1.3. For example, 5 supports and 3 opposes give
            // 2.2 and 1.3, while 3 and 5 give 1.3 and 2.2. The >= for l2 only meets unequal counts
            // here, so it acts like >. A width of 0 lets the weight alone set each width.
            if (bean.supports == bean.opposes) {
                l1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                l2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            } else {
                l1 =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, bean.supports > bean.opposes ? 2.2f : 1.3f);
                l2 =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, bean.supports >= bean.opposes ? 1.3f : 2.2f);
            }
            tv_aggree.setText(bean.supports + "人");
            tv_aggree_no.setText(bean.opposes + "人");

            // Each LayoutParams object is shared by the label and its container, so both get the
            // same weight.
            tv_aggree.setLayoutParams(l1);
            rl_aggree.setLayoutParams(l1);
            tv_aggree_no.setLayoutParams(l2);
            rl_aggree_no.setLayoutParams(l2);

            // Each successful click adds one to the chosen count; nothing in this file checks for
            // an earlier vote.
            rl_aggree.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    aggreeActivityMsg(bean.id, true);
                }
            });
            rl_aggree_no.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    aggreeActivityMsg(bean.id, false);
                }
            });
        }
    }

    private void aggreeActivityMsg(String msgId, boolean aggree) {
        // msgId and the true or false choice go into the path around /vote/, and the same id and
        // choice are also sent as params.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.MSG_AGGREE + msgId + "/vote/" + aggree)
                .tag(this)
                .params("id", msgId)
                .params("support", aggree)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null) {
                            if (response.body().errno == 0) {
                                // After errno 0 the local count rises by one instead of being
                                // reloaded, and the weights are recomputed with the same rule as
                                // showData. For example, 2 vs 2 becomes 3 vs 2 after a support
                                // vote, moving from 1.0/1.0 to 2.2/1.3.
                                if (aggree) {
                                    bean.supports++;
                                } else {
                                    bean.opposes++;
                                }
                                LinearLayout.LayoutParams l1, l2;
                                if (bean.supports == bean.opposes) {
                                    l1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                                    l2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                                } else {
                                    l1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                                            bean.supports > bean.opposes ? 2.2f : 1.3f);
                                    l2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                                            bean.supports >= bean.opposes ? 1.3f : 2.2f);
                                }
                                tv_aggree.setText(bean.supports + "人");
                                tv_aggree_no.setText(bean.opposes + "人");

                                tv_aggree.setLayoutParams(l1);
                                rl_aggree.setLayoutParams(l1);
                                tv_aggree_no.setLayoutParams(l2);
                                rl_aggree_no.setLayoutParams(l2);
                            } else {
                                // A non-zero errno leaves the counts and layout unchanged and
                                // shows the server's errmsg; a null body changes nothing.
                                Apputils.toastApiError(response.body().errmsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        // On failure the counts stay as they were, and toastApiError is called
                        // with null.
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void msgRead(String msgId) {
        // msgId goes into the path before /read and is repeated as the id param. The request is
        // only sent while hasRead is false.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.MSG_READ + msgId + "/read")
                .tag(this)
                .params("id", msgId)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null) {
                            if (response.body().errno == 0) {
                                // The notice is marked read locally and the button turns grey.
                                bean.hasRead = true;
                                tv_know.setBackground(getResources().getDrawable(R.drawable.shape_8_corner_e5e5e5));
                            } else {
                                Apputils.toastApiError(response.body().errmsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected void click() {

    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        // This layout must contain every id looked up in initView, including both the ll_know and
        // ll_activity panels.
        return R.layout.activity_notify_details;
    }

    @Override
    protected String setTitle() {
        return "通知详情";
    }
}

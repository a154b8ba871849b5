/*
 * Shows one system notification passed in through the Intent: its title, its text, an optional
 * cover image, and its creation time split into a time part and a date part.
 */
package com.melneren.myyxapp.uiuser.my.notify;

import android.view.View;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.entity.SystemNotifyBean;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.view.RoundImageView;

/**
 * 系统消息详情
 */
public class SystemNotifyDetailsActivity extends BaseTitleActivity {

    public static final String NOTIFY_BEAN = "notify_bean";
    public static final String TYPE = "type";

    private TextView tv_title;
    private TextView tv_content;
    private RoundImageView img_pic;
    private TextView tv_time_left;
    private TextView tv_time_right;

    private SystemNotifyBean.RowsBean bean;

    @Override
    protected int getViewId() {
        return R.layout.activity_system_notify_details;
    }

    @Override
    protected String setTitle() {
        return "通知详情";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Precondition: the starting Intent must carry a Serializable SystemNotifyBean.RowsBean
        // under NOTIFY_BEAN, because every field shown below is read from it.
        bean = (SystemNotifyBean.RowsBean) getIntent().getSerializableExtra(NOTIFY_BEAN);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        img_pic = findViewById(R.id.img_pic);
        tv_time_left = findViewById(R.id.tv_time_left);
        tv_time_right = findViewById(R.id.tv_time_right);

        tv_title.setText(bean.title);
        // Falls back to summary when content is empty.
        tv_content.setText(Apputils.isEmpty(bean.content) ? bean.summary : bean.content);

        // Without a cover URL the image view is set to GONE, so it takes no space in the layout.
        if (Apputils.isEmpty(bean.cover)) {
            img_pic.setVisibility(View.GONE);
        } else {
            img_pic.setVisibility(View.VISIBLE);
            GlideUtils.glideBannerBg(getApplicationContext(),bean.cover,img_pic);
        }

        // createdAt must hold a date and a time separated by a space, or index 1 is out of bounds.
        // For a value shaped yyyy-MM-dd HH:mm:ss, the time goes on the left and the date goes on
        // the right, with its dashes turned into dots (yyyy.MM.dd).
        tv_time_left.setText(bean.createdAt.split(" ")[1]);
        tv_time_right.setText(bean.createdAt.split(" ")[0].replaceAll("-","."));
    }

    @Override
    protected void click() {

    }
}

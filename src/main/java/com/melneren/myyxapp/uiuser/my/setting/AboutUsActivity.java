/*
 * Shows the about page and wires three contact rows. Each of the two email rows shows a toast and
 * passes the same fixed string to Apputils.fzContent, and the phone row passes Apputils.KF_PHONE
 * to Apputils.callPhone.
 */
package com.melneren.myyxapp.uiuser.my.setting;

import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseTitleActivity {
    private TextView tv_fz_email1;
    private TextView tv_fz_email2;
    private TextView tv_fz_phone;
    @Override
    protected int getViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected String setTitle() {
        return "关于小苑";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        tv_fz_email1 = findViewById(R.id.tv_fz_email1);
        tv_fz_email2 = findViewById(R.id.tv_fz_email2);
        tv_fz_phone = findViewById(R.id.tv_fz_phone);
    }

    /**
     * Uses the views looked up in initView, so it has to run after initView; otherwise the
     * setOnClickListener calls hit null fields.
     */
    @Override
    protected void click() {
        tv_fz_email1.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The toast is shown before the fzContent call, so it appears whatever that call
                // does.
                ToastUtils.showShort("复制成功");
                Apputils.fzContent(AboutUsActivity.this,"service@mail.example");
            }
        });

        tv_fz_email2.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ToastUtils.showShort("复制成功");
                Apputils.fzContent(AboutUsActivity.this,"service@mail.example");
            }
        });

        tv_fz_phone.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.callPhone(AboutUsActivity.this,Apputils.KF_PHONE);
            }
        });
    }
}

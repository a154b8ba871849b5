/*
 * Lists help entries from Apputils.getHelpBean() in a vertical RecyclerView and offers a
 * support-chat link. The link reads the user data that MyFragment keeps in a static field and
 * makes no request of its own.
 */
package com.melneren.myyxapp.uiuser.my.setting;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.HelpAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.my.MyFragment;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.rv.RvItemHeight;

public class HelpActivity extends BaseTitleActivity {

    private RecyclerView rv;
    private HelpAdapter helpAdapter;
    private TextView tv_line_kf;

    @Override
    protected void initView() {
        tv_line_kf = findViewById(R.id.tv_line_kf);
        rv = findViewById(R.id.rv);
        // The last decoration argument is 8dp converted to pixels for this device; the other three
        // are zero.
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 8)));
        rv.setLayoutManager(new LinearLayoutManager(this));
        setHelpData();
    }


    @Override
    protected void click() {
        tv_line_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // If MyFragment has not yet stored its data, or that data has no cs, the user gets
                // a toast and no chat is started.
                if (MyFragment.myDataBean == null || MyFragment.myDataBean.cs == null){
                    ToastUtils.showShort("网络异常，暂未获取到客服数据");
                    return;
                }
                Apputils.startChat(MyFragment.myDataBean.cs.id);
            }
        });
    }

    private void setHelpData() {
        // The adapter is created once in initView with the list Apputils returns, and nothing here
        // reloads it.
        helpAdapter = new HelpAdapter(this, Apputils.getHelpBean());
        rv.setAdapter(helpAdapter);
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_help;
    }

    @Override
    protected String setTitle() {
        return "帮助与反馈";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}

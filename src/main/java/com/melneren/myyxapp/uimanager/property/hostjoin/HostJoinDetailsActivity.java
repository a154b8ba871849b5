/*
 * Shows a vertical list of the test strings that Apputils supplies, built once when
 * BaseTitleActivity calls initView, with a 12 dp gap below each item and a fixed title.
 */
package com.melneren.myyxapp.uimanager.property.hostjoin;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.DetailHostJoinAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.rv.RvItemHeight;

/**
 * 入驻详情---物业端
 */
public class HostJoinDetailsActivity extends BaseTitleActivity {

    private RecyclerView rv;

    private DetailHostJoinAdapter detailHostJoinAdapter;

    @Override
    protected void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The bottom gap converts 12 dp to pixels for the current screen density.
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 12)));
        getData();
    }

    private void getData() {
        // The adapter is created and attached only on the first call, so a repeated getData keeps
        // the existing adapter instead of replacing it.
        if (detailHostJoinAdapter == null) {
            detailHostJoinAdapter = new DetailHostJoinAdapter(this, Apputils.getTestStringList());
            rv.setAdapter(detailHostJoinAdapter);
        }
    }

    @Override
    protected void click() {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_host_join_details;
    }

    @Override
    protected String setTitle() {
        return "入驻记录";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}

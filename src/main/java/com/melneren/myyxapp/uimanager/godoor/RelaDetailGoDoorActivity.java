/*
 * Shows a vertical list filled from Apputils.getTestStringList() through RelaDetailGoDoorAdapter,
 * with 12dp of space below each item.
 */
package com.melneren.myyxapp.uimanager.godoor;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.RelaDetailGoDoorAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.rv.RvItemHeight;

public class RelaDetailGoDoorActivity extends BaseTitleActivity {

    private RecyclerView rv_rela;
    private RelaDetailGoDoorAdapter relaDetailGoDoorAdapter;

    @Override
    protected int getViewId() {
        return R.layout.activity_rela_detail_go_door;
    }

    @Override
    protected String setTitle() {
        return "提现记录";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        rv_rela = findViewById(R.id.rv_rela);
        rv_rela.setLayoutManager(new LinearLayoutManager(this));
        // The 12dp bottom gap is converted to pixels for the current screen density before it is
        // given to the item decoration.
        rv_rela.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this,12)));
        getData();
    }

    private void getData() {
        // The adapter is created and attached only once, so later calls to getData keep the
        // existing adapter.
        if (relaDetailGoDoorAdapter == null) {
            relaDetailGoDoorAdapter = new RelaDetailGoDoorAdapter(this, Apputils.getTestStringList());
            rv_rela.setAdapter(relaDetailGoDoorAdapter);
        }

    }

    @Override
    protected void click() {

    }
}

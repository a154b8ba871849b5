/*
 * Shows a titled screen made only of its layout, handing the layout id and title to
 * BaseTitleActivity through overrides. Its view setup and click hooks do nothing.
 */
package com.melneren.myyxapp.uiuser.other;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;

public class MyPropertyActivity extends BaseTitleActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_my_property;
    }

    @Override
    protected String setTitle() {
        return "我的物业";
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void click() {

    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}

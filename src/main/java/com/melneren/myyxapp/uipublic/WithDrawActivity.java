/*
 * Declares a screen with a fixed title, its own layout and the black title bar setting; its view
 * setup and click hooks are empty, so it only shows the layout.
 */
package com.melneren.myyxapp.uipublic;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;

public class WithDrawActivity extends BaseTitleActivity {
    @Override
    protected String setTitle() {
        return "提现";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_with_draw;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void click() {

    }
}

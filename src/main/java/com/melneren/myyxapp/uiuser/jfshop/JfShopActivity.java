/*
 * Points mall screen. It gives the base title activity only its layout, the 积分商城 title and the
 * black title-bar flag, and leaves view setup and click wiring empty.
 */
package com.melneren.myyxapp.uiuser.jfshop;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;

/**
 * 积分商城
 */
public class JfShopActivity extends BaseTitleActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_jf_shop;
    }

    @Override
    protected String setTitle() {
        return "积分商城";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void click() {

    }
}

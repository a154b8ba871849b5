/*
 * Adapts ViewPager page-change callbacks so that subclasses implement only select. select receives
 * the index of the newly selected page from onPageSelected, and the scroll-progress and
 * scroll-state callbacks are ignored.
 */
package com.melneren.myyxapp.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager页面切换监听，只关心选中的页面
 */
public abstract class MyPageChnageListtener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 滑动过程不处理
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 滑动状态不处理
    }

    /**
     * 选中的页面
     */
    protected abstract void select(int position);
}

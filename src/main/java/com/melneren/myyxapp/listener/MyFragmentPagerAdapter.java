/*
 * Hands a ViewPager the fragment at each position from a list held by reference.
 */
package com.melneren.myyxapp.listener;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，页面标题由各页面的自定义Tab设置
 * (uses the user-visible-hint behaviour, which BaseLazyLoadFragment's first load relies on)
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // This behaviour makes the pager call setUserVisibleHint on page changes, which
        // BaseLazyLoadFragment's lazyLoad waits for; without it, getUserVisibleHint stays at its
        // default and every created page loads at once.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}

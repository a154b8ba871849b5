/*
 * Pager adapter that hands its fragment manager and fragment list straight to
 * MyFragmentPagerAdapter and adds no behaviour of its own.
 */
package com.melneren.myyxapp.listener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 积分商城分类Tab的页面适配器，与MyFragmentPagerAdapter相同，Tab的文字和图标由JfShopFragment的自定义Tab设置
 */
public class SearchTabAdapter extends MyFragmentPagerAdapter {

    public SearchTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}

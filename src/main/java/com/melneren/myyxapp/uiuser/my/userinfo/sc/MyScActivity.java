/*
 * Builds a collection screen with a tab strip over a ViewPager, which currently holds one shop
 * fragment under one title. initView looks up the views and then calls initTab. initTab fills the
 * fragment list, attaches the pager adapter, links the tabs to the pager and gives each tab a
 * custom text view. Tapping a tab restyles its text and moves the pager, and page changes record
 * the index in currentIndex.
 */
package com.melneren.myyxapp.uiuser.my.userinfo.sc;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.listener.MyFragmentPagerAdapter;
import com.melneren.myyxapp.listener.MyPageChnageListtener;

import java.util.ArrayList;
import java.util.List;

public class MyScActivity extends BaseTitleActivity {
    private XTabLayout tabView;//tabLayout
    /**
     * Read by fragment position in initTab, so adding a fragment without a matching entry here
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] titles = new String[]{"店铺"};
    private ViewPager vp_order_reco;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Written by the page-change listener and read once at the end of initTab, where it is still
     * 0.
     */
    private int currentIndex = 0;

    @Override
    protected void initView() {
        tabView = (XTabLayout) findViewById(R.id.tab);
        img_back = (ImageView) findViewById(R.id.img_back);
        vp_order_reco = (ViewPager) findViewById(R.id.vp_order_reco);
        // Must run after the lookups above, since initTab dereferences tabView and vp_order_reco.
        initTab();
    }

    @Override
    protected void click() {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_my_sc;
    }

    @Override
    protected String setTitle() {
        return "我的收藏";
    }

    private void initTab() {
        fragments.add(ShopScFragment.newInstance());

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_order_reco.setAdapter(myFragmentPagerAdapter);
        // The limit equals the page count, so every fragment stays alive instead of being
        // recreated when swiped out of view.
        vp_order_reco.setOffscreenPageLimit(fragments.size());
        // Creates one tab per adapter page, so the loop below can rely on getTabAt(i) returning a
        // tab for each fragment index.
        tabView.setupWithViewPager(vp_order_reco);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabView.getTabAt(i);
            tab.setCustomView(R.layout.layout_normal_title_tab);
            // The selection listener is attached only after this loop, so the first tab, which
            // starts selected, gets its selected look here by hand. With a single fragment, index
            // 0 is also the last index, but this branch wins and the else-if never runs.
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_8cc63f));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else if (i == fragments.size() - 1) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        vp_order_reco.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int i) {
                if (currentIndex != i) {
                    currentIndex = i;
                }
            }
        });
        tabView.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_8cc63f));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // Keeps the pager in step when a tab is tapped.
                vp_order_reco.setCurrentItem(tab.getPosition());
            }

            // Undoes the styling from onTabSelected: black text, normal weight, 15dip.
            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.black));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // Shows the page in currentIndex, which is 0 at this point.
        vp_order_reco.setCurrentItem(currentIndex);
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

}

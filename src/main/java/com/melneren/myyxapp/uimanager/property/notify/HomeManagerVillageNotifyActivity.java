/*
 * Hosts the three notice-list pages of one village behind a tab strip, passing the village id from
 * the launching intent to each inner fragment and to the submit screen. initView must read the
 * intent before initVp builds the fragments, since newInstance copies villageId into each
 * fragment's arguments. Tabs and pager are linked both ways, and tab text colour follows selection
 * through the tab listener.
 */
package com.melneren.myyxapp.uimanager.property.notify;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.MyFragmentPagerAdapter;
import com.melneren.myyxapp.listener.MyPageChnageListtener;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业通知tab页
 */

public class HomeManagerVillageNotifyActivity extends BaseTitleActivity {

    private ViewPager vp_notify;
    private XTabLayout tabView;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * titles and drawableIds are indexed by tab position, so each must keep one entry per fragment
     * added in initVp, in the same order.
     */
    public static final String[] titles = {"通知告示", "通知知晓", "投票通知"};
    public static final int[] drawableIds = {R.mipmap.img_normal_notify_tab, R.mipmap.img_has_know_notify_tab, R.mipmap.img_activity_notify_tab};

    /**
     * Position recorded by the page listener and used at the end of initVp to pick the starting
     * page; it starts at 0, the first tab.
     */
    private int currentIndex = 0;
    private TextView tv_system_notify;
    private TextView tv_submit_notify;
    public String villageId = "";


    @Override
    protected void initView() {
        tv_submit_notify = (TextView) findViewById(R.id.tv_submit_notify);
        // Read before initVp so the fragments receive the real id; if the extra is absent this
        // becomes null.
        villageId = getIntent().getStringExtra("villageId");
        tabView = (XTabLayout) findViewById(R.id.tab);
        vp_notify = (ViewPager) findViewById(R.id.vp_notify);
        tv_system_notify = (TextView) findViewById(R.id.tv_system_notify);
        initVp();
    }

    @Override
    protected void click() {
        tv_submit_notify.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Bundle bundle = new Bundle();
                bundle.putString("villageId", villageId);
                // Forwards the same village id, so a new notice is submitted for the village whose
                // lists are shown.
                changeAct(bundle, SubmitNotifyActivity.class);
            }
        });


    }


    /**
     * Builds one fragment per notice type; the list order sets the tab order and must match titles
     * and drawableIds.
     */
    private void initVp() {
        fragments.add(ManagerVillageNotifyInnerFragment.newInstance(villageId, ManagerVillageNotifyInnerFragment.TYPE_NORMAL));
        fragments.add(ManagerVillageNotifyInnerFragment.newInstance(villageId, ManagerVillageNotifyInnerFragment.TYPE_KNWO));
        fragments.add(ManagerVillageNotifyInnerFragment.newInstance(villageId, ManagerVillageNotifyInnerFragment.TYPE_ACTIVITY));

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_notify.setAdapter(adapter);
        //关联TabLayout 和ViewPager
        tabView.setupWithViewPager(vp_notify);
        //预加载全部fragment
        vp_notify.setOffscreenPageLimit(fragments.size());

        // setupWithViewPager creates the tabs from the adapter, so custom views are applied
        // afterwards; only tab 0 starts in the highlight colour because it is the page shown
        // first.
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tabAt = tabView.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_notify_title_tab);
            if (i == 0)
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_8cc63f));
            ((ImageView) tabAt.getCustomView().findViewById(R.id.img_type)).setImageResource(drawableIds[i]);
            ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        vp_notify.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                if (currentIndex != position) {
                    currentIndex = position;
                }
            }
        });
        // Selecting a tab colours its text and moves the pager, and unselecting resets the text to
        // black, so the previous tab loses the highlight when another is chosen.
        tabView.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_8cc63f));
                vp_notify.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.black));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // currentIndex is still 0 at this point, so the first page is shown.
        vp_notify.setCurrentItem(currentIndex);
    }


    @Override
    protected int getViewId() {
        return R.layout.activity_home_manager_village_notify;
    }

    @Override
    protected String setTitle() {
        return "通知";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}

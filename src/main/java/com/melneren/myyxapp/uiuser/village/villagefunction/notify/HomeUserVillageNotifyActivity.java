/*
 * Hosts three notice lists for one village in a ViewPager with an XTabLayout header, plus a link
 * to the system notice screen. initView reads the villageId extra and builds the pages. Each page
 * is a UserVillageNotifyInnerFragment created with that id and its own type constant. Tab clicks
 * switch pages and recolour the tab labels, while page swipes only update currentIndex.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.notify;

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
import com.melneren.myyxapp.uiuser.my.notify.SystemNotifyActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeUserVillageNotifyActivity extends BaseTitleActivity {
    private XTabLayout tabView;
    private ViewPager vp_notify;
    private TextView tv_system_notify;
    /**
     * The order of pages here fixes the order of tabs: index i pairs with titles[i] and
     * drawableIds[i].
     */
    private List<Fragment> fragments = new ArrayList<>();

    private int currentIndex = 0;
    /**
     * Both arrays are read by tab index, so each must hold at least as many entries as fragments,
     * or the loop in initVp fails with an index error.
     */
    public static final String[] titles = {"通知告示", "通知知晓", "投票通知"};
    public static final int[] drawableIds = {R.mipmap.img_normal_notify_tab, R.mipmap.img_has_know_notify_tab, R.mipmap.img_activity_notify_tab};

    /**
     * Overwritten in initView by the intent extra. getStringExtra returns null when the extra is
     * absent, so the pages then receive null rather than an empty string.
     */
    public String villageId = "";

    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        tabView = (XTabLayout) findViewById(R.id.tab);
        vp_notify = (ViewPager) findViewById(R.id.vp_notify);
        tv_system_notify = findViewById(R.id.tv_system_notify);

        // initVp must run after villageId is read, because the fragments are created with it.
        initVp();
    }

    @Override
    protected void click() {
        tv_system_notify.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, SystemNotifyActivity.class);
            }
        });
    }

    private void initVp() {
        fragments.add(UserVillageNotifyInnerFragment.newInstance(villageId, UserVillageNotifyInnerFragment.TYPE_NORMAL));
        fragments.add(UserVillageNotifyInnerFragment.newInstance(villageId, UserVillageNotifyInnerFragment.TYPE_KNWO));
        fragments.add(UserVillageNotifyInnerFragment.newInstance(villageId, UserVillageNotifyInnerFragment.TYPE_ACTIVITY));

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_notify.setAdapter(myFragmentPagerAdapter);

        // setupWithViewPager creates one tab per adapter page, which is why getTabAt(i) below
        // finds a tab for each fragment.
        tabView.setupWithViewPager(vp_notify);

        // A limit equal to the page count keeps all three fragments alive while swiping between
        // them.
        vp_notify.setOffscreenPageLimit(fragments.size());
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabView.getTabAt(i);
            tab.setCustomView(R.layout.layout_notify_title_tab);

            // Only the first tab starts green, matching page 0, which is shown first; the other
            // labels keep the layout's default colour.
            if (i == 0) {
                TextView tv_text = tab.getCustomView().findViewById(R.id.tv_text);
                tv_text.setTextColor(getResources().getColor(R.color.color_8cc63f));
            }
            ImageView icon = tab.getCustomView().findViewById(R.id.img_type);
            icon.setImageResource(drawableIds[i]);

            TextView tv_text = tab.getCustomView().findViewById(R.id.tv_text);
            tv_text.setText(titles[i]);
        }

        vp_notify.addOnPageChangeListener(new MyPageChnageListtener() { // 页面切换时记录当前位置
            @Override
            protected void select(int index) {
                // No page change has fired by the time the final setCurrentItem in initVp runs, so
                // that call still selects index 0.
                if (currentIndex != index) {
                    currentIndex = index;
                }
            }

        });

        // Selection turns the label green and moves the pager, and unselection turns it back to
        // black. Together these return the previously selected label to black on each switch.
        tabView.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() { // 点击tab监听
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                TextView tv_text = tab.getCustomView().findViewById(R.id.tv_text);
                tv_text.setTextColor(activity.getResources().getColor(R.color.color_8cc63f));
                vp_notify.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                TextView tv_text = tab.getCustomView().findViewById(R.id.tv_text);
                tv_text.setTextColor(activity.getResources().getColor(R.color.black));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
        // currentIndex is still 0 here, so the screen opens on the first tab.
        vp_notify.setCurrentItem(currentIndex);
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_home_village_notify;
    }

    @Override
    protected String setTitle() {
        return "通知";
    }
}

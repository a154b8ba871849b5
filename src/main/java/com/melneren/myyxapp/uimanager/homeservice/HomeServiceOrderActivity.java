/*
 * Shows a three-page order screen in which each page is a HomeServiceShopOrderFragment created
 * with its own status filter, paged by a ViewPager and linked to an XTabLayout. The tabs use a
 * custom title view that is restyled whenever a tab is selected or unselected. When the page
 * changes, the newly shown fragment reloads through loadData, and currentIndex remembers the last
 * page so that a repeated selection of the same page does not reload it. The back key first lets
 * each fragment close an open popup, and falls through to the default handling only when none did.
 */
package com.melneren.myyxapp.uimanager.homeservice;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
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

public class HomeServiceOrderActivity extends BaseTitleActivity {

    /**
     * Indexed by tab position. The setup loop reads titles[i] for every fragment, so this array
     * needs at least as many entries as the fragments list. Its order matches the status filters
     * "0", "2,3" and "4,5" added in initTab.
     */
    public static final String[] titles = {"待接单", "已接单","已完成"};
    /**
     * List order sets the page and tab order. Every element is cast to
     * HomeServiceShopOrderFragment in onKeyDown and in the page listener, so only that type may be
     * added.
     */
    private List<Fragment> fragments=new ArrayList<>();
    private ViewPager vp_order;
    private XTabLayout tabView;
    /**
     * Starts at 0 to match the first page. The page listener compares new indexes against it, so
     * selecting page 0 at startup does not trigger loadData.
     */
    private int currentIndex=0;
    @Override
    protected int getViewId() {
        return R.layout.activity_home_service_order;
    }

    @Override
    protected String setTitle() {
        return "家政订单";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Both views must be found before initTab runs, because initTab wires the pager and tabs
        // together.
        tabView=findViewById(R.id.tab);
        vp_order=findViewById(R.id.vp_order);
        initTab();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is handled here. All other keys, and the up action,
        // go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            for (int i=0;i<fragments.size();i++){
                // Fragments are asked in page order, and the first one that actually closed a
                // popup consumes the back press. The back press leaves the screen only when no
                // fragment had a popup showing.
                if(((HomeServiceShopOrderFragment)fragments.get(i)).dismissPop()){
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void click() {

    }
    private void initTab() {
        // Each page gets a comma-separated status string, which the fragment sends as the "status"
        // request parameter.
        fragments.add(HomeServiceShopOrderFragment.newInstance("0"));
        fragments.add(HomeServiceShopOrderFragment.newInstance("2,3"));
        fragments.add(HomeServiceShopOrderFragment.newInstance("4,5"));
        MyFragmentPagerAdapter adapter =
                new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_order.setAdapter(adapter);
        // The limit equals the page count (3), so once all pages are created they stay alive while
        // the user swipes between them.
        vp_order.setOffscreenPageLimit(fragments.size());
        // Tabs are read back by index after this call, so tab i corresponds to fragment i.
        tabView.setupWithViewPager(vp_order);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabView.getTabAt(i);
            tab.setCustomView(R.layout.layout_normal_title_tab);
            // The first tab starts in the selected style (green, bold, 16dp, left-aligned) because
            // the selection listener is attached only later. The last tab is right-aligned at
            // 15dp, and the middle tab keeps the layout's defaults apart from its text.
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).
                        setTextColor(getResources().getColor(R.color.color_8cc63f));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else if (i ==fragments.size()-1 ) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
               ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        // Only a change to a different page reloads data. The stored index is updated before
        // loadData is called on that page's fragment.
        vp_order.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int index) {
                if(currentIndex!=index) {
                    currentIndex = index;
                    ((HomeServiceShopOrderFragment)fragments.get(currentIndex)).loadData();
                }
            }
        });
        // Selection swaps the title style between green, bold 16dp and black, normal 15dp. This
        // mirrors the initial styling applied in the loop above.
        tabView.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).
                        setTextColor(activity.getResources().getColor(R.color.color_8cc63f));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // Keeps the pager in step with a tapped tab, which in turn fires the page listener
                // and its reload.
                vp_order.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).
                        setTextColor(activity.getResources().getColor(R.color.black));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // currentIndex is still 0 at this point, so the first page is shown without a reload from
        // the listener.
        vp_order.setCurrentItem(currentIndex);
    }
}

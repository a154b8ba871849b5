/*
 * Hosts three comment-list fragments in a ViewPager linked to an XTabLayout. Each page is labelled
 * by the titles entry at the same index and built with its own status string. Tab styles are
 * swapped on selection: green, bold, 16dp for the selected tab, and black, normal, 15dp otherwise.
 * The back key first offers each fragment a chance to close an open picture viewer before the
 * normal back handling runs.
 */
package com.melneren.myyxapp.uimanager.homeservice;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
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

public class HomeServiceCommentActivity extends BaseTitleActivity {

    /**
     * titles[i] labels the tab for fragments.get(i). initTab reads titles[i] for every fragment,
     * so this array needs at least as many entries as there are fragments, currently 3.
     */
    public static final String[] titles = new String[]{"好评", "中评", "差评"};
    private XTabLayout tabView;
    private ViewPager vp_order_reco;
    private ImageView img_back;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Changed only by the page listener. Its one read is the final setCurrentItem in initTab,
     * where it is still 0.
     */
    private int currentIndex = 0;

    @Override
    protected int getViewId() {
        return R.layout.activity_home_service_comment;
    }

    @Override
    protected String setTitle() {
        return "店铺评论";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        tabView = (XTabLayout) findViewById(R.id.tab);
        img_back = (ImageView) findViewById(R.id.img_back);
        vp_order_reco = (ViewPager) findViewById(R.id.vp_order_reco);
        // Tabs and pages are built here, before click() attaches any listener.
        initTab();
    }


    @Override
    protected void click() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The on-screen back image just finishes the screen and does not check for an open
                // picture viewer.
                finishSelf();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is intercepted; every other key event falls through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_DOWN == event.getAction()) {
            //这里重写返回键
            if (fragments.size() != 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    // The cast requires fragments to hold only HomeServiceCommentFragment, which
                    // initTab ensures. The first fragment that actually closes a viewer consumes
                    // the key, so one back press closes the viewer instead of leaving the screen.
                    if ((((HomeServiceCommentFragment) (fragments.get(i))).dismissPop())) {
                        return true;
                    }
                }
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initTab() {
        // The status strings "1", "2" and "5" are paired by position with titles[0..2]. Each
        // fragment sends its string as the status parameter of its list request.
        fragments.add(HomeServiceCommentFragment.newInstance("1"));
        fragments.add(HomeServiceCommentFragment.newInstance("2"));
        fragments.add(HomeServiceCommentFragment.newInstance("5"));
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_order_reco.setAdapter(adapter);
        // The limit equals the page count, so all three fragments stay alive. This keeps their
        // loaded lists and viewer state while the user switches tabs.
        vp_order_reco.setOffscreenPageLimit(fragments.size());
        // This creates one tab per adapter page. Each tab's default view is then replaced with the
        // custom title layout.
        tabView.setupWithViewPager(vp_order_reco);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tabAt = tabView.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_normal_title_tab);
            // 左对齐
            if (i == 0) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.color_8cc63f));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else if (i == fragments.size() - 1) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }

        vp_order_reco.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                if (currentIndex != position) {
                    currentIndex = position;
                }
            }
        });
        // Besides swapping the styles, onTabSelected moves the ViewPager to the tab's position.
        tabView.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_8cc63f));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                vp_order_reco.setCurrentItem(tab.getPosition());
            }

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
        // currentIndex is still 0 at this point, so the first page is shown.
        vp_order_reco.setCurrentItem(currentIndex);
    }
}

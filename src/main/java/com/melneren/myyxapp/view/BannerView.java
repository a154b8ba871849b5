/*
 * Shows a swipeable banner of ad images with a row of indicator dots, and advances it on a timer.
 * build turns each ad into a BannerBean holding its first picture and optional link, then
 * recreates one dot per banner and rewires the page listener and adapter. When there is more than
 * one banner, build schedules the task Runnable on a Handler. The task moves the ViewPager forward
 * one page and posts itself again for as long as needMove is set. Attaching to the window restarts
 * the task, detaching cancels it, and adapter item clicks open WebActivity when the url is
 * non-empty.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.BannerAdapter;
import com.melneren.myyxapp.entity.AllActivityBean;
import com.melneren.myyxapp.entity.BannerBean;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:公告栏控件
 */
public class BannerView extends RelativeLayout implements BannerAdapter.ViewPagerOnItemClickListener{

    // 自动轮播
    private int delayTime = 3000;

    private LinearLayout points; // 描点
    private ViewPager viewPager; // viewpager
    private List<BannerBean> bannerList;
    private BannerAdapter bannerAdapter;

    private int selectRes = R.drawable.img_white;
    private int unSelcetRes = R.drawable.img_graw;
    private Handler handler;

    private Context context;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    public BannerView(Context context, AttributeSet attributeSet, int defaultTheme){
        super(context, attributeSet, defaultTheme);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_suggest_banner, this, true);
        viewPager = (ViewPager) findViewById(R.id.layout_banner_viewpager);
        points = (LinearLayout) findViewById(R.id.layout_banner_points_group);
    }

    /**
     * Returns this so the call can be chained before build. The new delay applies from the next
     * post of the task, so a post that is already pending keeps its old delay.
     */
    public BannerView delayTime(int delayTime){
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Gates the auto-advance task. Each build resets it to false and sets it to true only when
     * there is more than one banner, so after a build with a single item or an empty list, a
     * pending task returns without posting itself again.
     */
    private boolean needMove = false;
    public void build(List<AllActivityBean.AdsBean> list){
        needMove = false;
        // A null or empty list hides the whole view and leaves needMove false, so any running
        // rotation stops at its next tick.
        if (null == list || list.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        bannerList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BannerBean bannerBean = new BannerBean();
            // Only the first picture of each ad is used, so each ad's pics list must hold at least
            // one entry or get(0) throws.
            bannerBean.bannerUrl = list.get(i).pics.get(0);
            bannerBean.hasUrl = !Apputils.isEmpty(list.get(i).link);
            if (bannerBean.hasUrl)
                bannerBean.bannerLink = list.get(i).link;
            bannerList.add(bannerBean);
        }

        final int pointSize = bannerList.size();
        // Dots from a previous build are removed so that the row matches the new banner count.
        if (points.getChildCount() != 0)
            points.removeAllViewsInLayout();
        for (int i = 0; i < pointSize; i++) {
            CircleImageView point = new CircleImageView(getContext());
            point.setImageResource(unSelcetRes);
            // Each dot is a 4dp square with a 4dp left margin, converted to pixels for the current
            // density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 4), DensityUtil.dip2px(getContext(), 4));
            params.leftMargin = DensityUtil.dip2px(getContext(), 4);
            point.setLayoutParams(params);
            point.setEnabled(false);
            points.addView(point);
        }

        ((CircleImageView) points.getChildAt(0)).setImageResource(selectRes);
        // Clears listeners from earlier builds so that only one listener updates the dots.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The modulo maps a page index onto a dot index, so a page index at or beyond the
                // banner count still selects a dot. For example, with 3 banners, page 7 selects
                // dot 1.
                int newPosition = i % pointSize;
                for (int j = 0; j < points.getChildCount(); j++) {
                    ((CircleImageView) points.getChildAt(j)).setImageResource(unSelcetRes);
                }
                ((CircleImageView) points.getChildAt(newPosition)).setImageResource(selectRes);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        bannerAdapter = new BannerAdapter(bannerList);
        viewPager.setAdapter(bannerAdapter);
        // The adapter reports item clicks back to onBannerItemClick on this view.
        bannerAdapter.setmViewPagerOnItemClickListener(BannerView.this);
        if (bannerList.size() > 1) {
            needMove = true;
            // Only the first multi-banner build creates the handler. Every multi-banner build
            // restarts the task.
            if (null == handler) {
                handler = new Handler();
            }
            // Removing the task before posting it leaves at most one pending post, so repeated
            // builds do not speed up the rotation.
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayTime);
        }
    }

    /**
     * Moves one page forward with animation and posts itself again after delayTime, which forms
     * the rotation loop. Once needMove is false, it returns without posting again.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (null == handler || null == viewPager || !needMove)
                return;
            // The page index only grows here. Whether it ever wraps depends on the adapter's page
            // count, while the dot shown is always the index modulo the banner count.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            handler.postDelayed(task, delayTime);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the rotation on reattach, because onDetachedFromWindow removed the pending
        // post.
        if (null != handler && needMove) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending task so that the rotation does not run while the view is detached.
        if (null != handler)
            handler.removeCallbacks(task);
    }

    @Override
    public void onBannerItemClick(String url,String goodname) {
        if(context!=null){
            // Opens the web page only for a non-empty url, and passes the item name as the title
            // extra.
            if(!Apputils.isEmpty(url)){
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", goodname);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        }
    }
}

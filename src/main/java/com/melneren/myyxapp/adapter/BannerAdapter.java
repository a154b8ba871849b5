/*
 * Feeds banner images to a ViewPager, building one ImageView per page on demand and removing it
 * when the pager discards it. With more than one banner the page count is Integer.MAX_VALUE and
 * each position wraps onto the list, so swiping never reaches an end. A tap on a banner that has a
 * link is passed to the registered listener.
 */
package com.melneren.myyxapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melneren.myyxapp.entity.BannerBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.GlideUtils;

import java.util.List;

/**
 * 轮播图适配器。多于一张时页数取一个很大的数，页面下标对张数取余，实现无限轮播
 */
public class BannerAdapter extends PagerAdapter {
    private List<BannerBean> mList;
    private ViewPagerOnItemClickListener mViewPagerOnItemClickListener;

    public BannerAdapter(List<BannerBean> list) {
        this.mList = list;
    }

    public void setmViewPagerOnItemClickListener(ViewPagerOnItemClickListener listener) {
        this.mViewPagerOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        if (mList == null) return 0;
        // One banner gives a count of 1, so it cannot be swiped; an empty list gives 0 pages.
        return mList.size() > 1 ? Integer.MAX_VALUE : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: with 3 banners, position 7 maps to 7 % 3 = 1, the second banner.
        final BannerBean bean = mList.get(position % mList.size());
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        GlideUtils.glideBannerBg(container.getContext(), bean.bannerUrl, imageView);
        imageView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Only banners with a link react to a tap. BannerBean carries no title, so the
                // web page shows its own.
                if (mViewPagerOnItemClickListener != null && bean.hasUrl) {
                    mViewPagerOnItemClickListener.onBannerItemClick(bean.bannerLink, "");
                }
            }
        });
        // The view must be in the container before it is returned, since isViewFromObject treats
        // the returned ImageView itself as the page key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface ViewPagerOnItemClickListener {
        void onBannerItemClick(String url, String title);
    }
}

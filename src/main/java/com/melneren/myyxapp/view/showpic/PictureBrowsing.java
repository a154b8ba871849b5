/*
 * Shows PictureBean addresses full screen. A PopupWindow over parentView holds a ViewPager, whose
 * inner adapter makes one ImageView per picture and loads it with Glide, with a "position/total"
 * label on top. Three places share the index field: the constructor clamps it, show() opens the
 * pager on it, and the page listener moves it with each swipe. dismiss() drops the popup and the
 * label, so a later show() builds a new view tree that starts on the page last viewed. Tapping any
 * picture calls dismiss().
 */
package com.melneren.myyxapp.view.showpic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.melneren.myyxapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：全屏黑底弹窗，左右滑动切换图片，底部显示 "当前/总数"，点击图片关闭。
 * <p>
 * The popup is not focusable, so the Back key still reaches the Activity; callers close it from
 * onKeyDown with isShowing() and dismiss(). The views are built in code, so no layout is needed.
 */
public class PictureBrowsing {

    private Context context;
    private View parentView;
    private List<PictureBean> pictureList;
    private int index;
    private PopupWindow popupWindow;
    private TextView tvIndex;

    /**
     * @param parentView the Activity's decor view, used as the anchor of the popup
     * @param index      the picture shown first; out-of-range values are clamped
     */
    public PictureBrowsing(Context context, View parentView, List<PictureBean> pictureList, int index) {
        this.context = context;
        this.parentView = parentView;
        // A null list is kept as an empty one, so show() then does nothing.
        this.pictureList = pictureList == null ? new ArrayList<PictureBean>() : pictureList;
        // With 3 pictures, 7 becomes 2 and -1 becomes 0; an empty list gives min(index, -1), which
        // max turns into 0.
        this.index = Math.max(0, Math.min(index, this.pictureList.size() - 1));
    }

    public void show() {
        if (context == null || parentView == null || pictureList.isEmpty()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A second call while open returns here, so one instance shows at most one popup.
        if (isShowing()) {
            return;
        }
        FrameLayout rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.BLACK);

        ViewPager viewPager = new ViewPager(context);
        rootView.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvIndex = new TextView(context);
        tvIndex.setTextColor(Color.WHITE);
        tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = DensityUtil.dip2px(context, 40);
        // Added after the pager, so the label is drawn over the pictures, 40 dp above the bottom.
        rootView.addView(tvIndex, indexParams);
        // A single picture needs no counter.
        tvIndex.setVisibility(pictureList.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager.setAdapter(new PicturePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping index current lets a reopened browser start on this page and gives
                // showIndex the number to print.
                index = position;
                showIndex();
            }
        });
        viewPager.setCurrentItem(index, false);
        // Sets the label for the first page directly, for example index 0 of 3 reads "1/3",
        // without relying on the page listener.
        showIndex();

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setFocusable(false);
        // Centred with no offset; with MATCH_PARENT both ways, the black frame covers the window
        // of parentView.
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    private void showIndex() {
        if (tvIndex != null) {
            // Index 1 of 4 pictures reads "2/4".
            tvIndex.setText((index + 1) + "/" + pictureList.size());
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the popup is already gone, so isShowing() is false and showIndex
        // writes nothing until the next show().
        popupWindow = null;
        tvIndex = null;
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // FIT_CENTER shows the whole picture; Glide loads it scaled to fit.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any page closes the whole browser, not just that picture.
                    dismiss();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(container.getContext()).load(pictureList.get(position).url).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages the pager no longer keeps lose their ImageView here.
            container.removeView((View) object);
        }
    }
}

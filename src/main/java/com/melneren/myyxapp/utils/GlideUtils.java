/*
 * Wraps Glide so that each kind of image gets a fixed set of request options: crop mode,
 * solid-colour placeholder, error and fallback drawables, caching and animation. Every public
 * method goes through load. load first calls canLoad and silently skips the request when the
 * context or view is null, or when the context is an activity that is finishing or destroyed.
 * withError adds the shared placeholder and error colours on top of the options each method
 * builds.
 */
package com.melneren.myyxapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载，统一通过Glide。占位图和失败图用纯色，不依赖图片资源
 */
public class GlideUtils {
    /*浅灰：普通图片、上传图片*/
    private static final int COLOR_PLACEHOLDER = Color.parseColor("#F6F6F6");
    /*灰：加载失败*/
    private static final int COLOR_ERROR = Color.parseColor("#E5E5E5");
    /*主题绿：个人主页顶部背景加载失败*/
    private static final int COLOR_INFO_BG = Color.parseColor("#8CC63F");

    /**
     * 页面已销毁时Glide会抛出异常，此时不再加载
     */
    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Non-activity contexts, such as the application context, are always allowed.
        return true;
    }

    private static void load(Context context, Object model, ImageView imageView, RequestOptions options) {
        if (!canLoad(context, imageView)) return;
        // Glide.with ties the request to the context's lifecycle, so requests started from an
        // activity are cleared when it is destroyed.
        Glide.with(context).load(model).apply(options).into(imageView);
    }

    private static RequestOptions withError(RequestOptions options) {
        return options.placeholder(new ColorDrawable(COLOR_PLACEHOLDER)).error(new ColorDrawable(COLOR_ERROR));
    }

    /**
     * 普通图片
     */
    public static void glideNormal(Context context, String url, ImageView imageView) {
        // No error drawable is set, so a failed load keeps showing the placeholder colour.
        load(context, url, imageView, new RequestOptions().placeholder(new ColorDrawable(COLOR_PLACEHOLDER)));
    }

    /**
     * 本地资源图片(包括gif)
     */
    public static void glideNormal(Context context, int resId, ImageView imageView) {
        // Resource ids get default options, with no placeholder or error colour.
        load(context, resId, imageView, new RequestOptions());
    }

    /**
     * 普通图片，加载失败时显示失败色
     */
    public static void glideNormalError(Context context, String url, ImageView imageView) {
        load(context, url, imageView, withError(new RequestOptions()));
    }

    /**
     * 用户头像，头像控件(圆形)不做渐显动画
     */
    public static void glideUserPicError(Context context, String url, ImageView imageView) {
        // The error grey also serves as the placeholder, so an avatar slot looks the same while
        // loading and after a failure.
        load(context, url, imageView, new RequestOptions().dontAnimate()
                .placeholder(new ColorDrawable(COLOR_ERROR)).error(new ColorDrawable(COLOR_ERROR)));
    }

    /**
     * 刚上传的图片预览，居中裁剪
     */
    public static void glideUpPic(Context context, String url, ImageView imageView) {
        load(context, url, imageView, withError(new RequestOptions().centerCrop()));
    }

    /**
     * 帖子、列表中的图片，居中裁剪并缓存原图与结果
     */
    public static void glideThreadBg(Context context, String url, ImageView imageView) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the cropped result on disk,
        // so the same URL can be cropped again at another size without a new download.
        load(context, url, imageView, withError(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)));
    }

    /**
     * 横幅、活动封面
     */
    public static void glideBannerBg(Context context, String url, ImageView imageView) {
        load(context, url, imageView, withError(new RequestOptions().centerCrop()));
    }

    /**
     * 个人主页顶部背景，未设置或加载失败时显示主题绿
     */
    public static void glideInfoBgPicError(Context context, String url, ImageView imageView) {
        // fallback covers a null URL, which Glide handles separately from a failed load.
        load(context, url, imageView, new RequestOptions().centerCrop().placeholder(new ColorDrawable(COLOR_INFO_BG))
                .error(new ColorDrawable(COLOR_INFO_BG)).fallback(new ColorDrawable(COLOR_INFO_BG)));
    }
}

/*
 * Shows a QR code for a URL in a full-screen PopupWindow, with buttons to save the code image to
 * the album or share it. Only a weak reference to the context is held, and each use checks it.
 * showPop builds the view, renders a 250dp QR bitmap, shows the window and dims the activity
 * window to alpha 0.3. dismissPop closes the window and restores alpha 1.0, so it must follow a
 * showPop call that actually created the window.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.king.zxing.util.CodeUtils;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ShareUtils;

import java.lang.ref.WeakReference;

/**
 * @Description: 顾客扫码二维码弹窗
 */
public class GuestComeZxingPop {

    private View popView;
    private PopupWindow popWindow;
    /**
     * Every method reads the context through get() and does nothing once it has been collected.
     */
    private WeakReference<Context> weakReference;

    public GuestComeZxingPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * If the context is gone, nothing is shown and the current popWindow is returned, which is
     * null before the first successful show.
     */
    public PopupWindow showPop(String url) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_guest_viest_zxing, null, false);
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            ImageView imageView = (ImageView) popView.findViewById(R.id.img_zxing);
            // The QR side is 250dp, converted to pixels for the device's density.
            imageView.setImageBitmap(CodeUtils.createQRCode(url, DensityUtil.dip2px(context, 250)));

            popView.findViewById(R.id.img_close_zxing).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            // This ScrollView is captured as a bitmap for both saving and sharing, so the saved
            // and shared images show its contents.
            ScrollView zxingLayout = (ScrollView) popView.findViewById(R.id.zxing_layout);

            RelativeLayout rlSave = (RelativeLayout) popView.findViewById(R.id.rl_save);
            rlSave.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    Bitmap bitmap = Apputils.getBitmapByView(zxingLayout);
                    // The context is cast to Activity, so a non-Activity context throws
                    // ClassCastException when this button is tapped.
                    Apputils.saveBitmapInXc((Activity) context, bitmap);
                }
            });

            RelativeLayout rlShareWx = (RelativeLayout) popView.findViewById(R.id.rl_share_wx);
            rlShareWx.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Sharing additionally needs the context to be a BaseTitleActivity.
                    ShareUtils.shareToWx(Apputils.getBitmapByView(zxingLayout), (BaseTitleActivity) context, true);
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // The constructor requested focus, but this line turns focus off, while outside
            // touches are still accepted.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);

            // 设置好参数之后再show
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // Dimming runs after showAtLocation, so the window is already on screen.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * description：显示底部弹出的popWindow屏幕变灰
     */
    public void showPopBlackBg(Context context) {
        // Only the passed context is null-checked; changePopBlackBg reads the weak reference again
        // on its own.
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * description：popWindow消失时屏幕恢复背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // Resetting alpha to 1.0 undoes the 0.3 dimming set by showPopBlackBg.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * description：设置页面背景阴影
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public void dismissPop() {
        // Acts only while the window is showing: it dismisses it, drops the reference and restores
        // the background.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}

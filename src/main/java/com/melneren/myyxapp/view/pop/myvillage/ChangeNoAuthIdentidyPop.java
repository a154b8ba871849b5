/*
 * Shows a full-screen popup asking whether to switch to an identity that has not been
 * authenticated. Unlike the other identity popups, its layout takes no text arguments. showPop
 * wires a background area, a cancel button and a switch button, shows the window and dims the host
 * Activity. Every way out goes through dismissPop, which also undims the Activity. The Context is
 * held weakly, and the two alpha methods cast it to Activity.
 */
package com.melneren.myyxapp.view.pop.myvillage;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

public class ChangeNoAuthIdentidyPop {
    private PopupWindow popWindow;
    private View popView;
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;

    public ChangeNoAuthIdentidyPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Returns null when the Context is gone before any popup was created, because the whole build
     * is skipped. A repeated call replaces popView and popWindow without dismissing the earlier
     * window.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        final Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_change_bo_auth_identidy, null, false);
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.tv_change).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Both the caller's method and the dismissal run only when a callback was
                    // given. Passing null to showPop leaves this button inert.
                    if (ChangeNoAuthIdentidyPop.this.clickCallback != null) {
                        ChangeNoAuthIdentidyPop.this.clickCallback.clickCallback();
                        dismissPop();
                    }
                }
            });

            //窗口
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // This overrides the true passed to the constructor, so the popup never takes focus.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The Context is passed only for its null check. The dim value itself is fixed at 0.3
            // in showPopBlackBg.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * 显示窗体背景变暗
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * 恢复窗体背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // ClassCastException follows if the Context given to the constructor is not an
            // Activity.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // Alpha 1 is fully opaque, the normal state of the window, and undoes the 0.3 set when
            // the popup opened.
            layoutParams.alpha = 1;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 改变透明度
     *
     * @param count 透明度
     */
    public void changePopBlackBg(float count) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = count;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 关闭窗口
     */
    public void dismissPop() {
        // After one dismissal popWindow is null, so calling this again throws
        // NullPointerException. The background restore is skipped when the window is not showing.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * The caller implements this. It is invoked only from the switch button, before the popup
     * closes.
     */
    public interface ClickCallback {
        void clickCallback();
    }
}

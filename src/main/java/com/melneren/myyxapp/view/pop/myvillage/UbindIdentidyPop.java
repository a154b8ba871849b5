/*
 * Shows a full-screen popup asking the user to confirm unbinding from a house. The popup warns
 * that the binding to the named community and house will be removed. showPop inflates the layout,
 * fills the warning, wires the buttons, shows the window and dims the host Activity to 0.3 alpha.
 * dismissPop closes it and restores alpha 1. The Context is kept behind a WeakReference, so every
 * step that needs it is skipped once it is gone.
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
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

public class UbindIdentidyPop {
    private PopupWindow popWindow;
    private View popView;
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;

    public UbindIdentidyPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * areaName and houseName are concatenated into the warning, so null prints as "null". When the
     * Context has been reclaimed, the method returns popWindow unchanged, which is null if no
     * popup was ever shown.
     */
    public PopupWindow showPop(String areaName,String houseName,ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        final Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_unbind_identidy, null, false);
            TextView tv_home=popView.findViewById(R.id.tv_home);
            tv_home.setText("*注:解绑后，您将与“"+areaName+"”小区“"+houseName+"”地址的房屋解除绑定关系");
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
            popView.findViewById(R.id.tv_unbind).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Only the unbind button reports to the caller. A null callback makes it do
                    // nothing, not even close the popup.
                    if (UbindIdentidyPop.this.clickCallback != null) {
                        UbindIdentidyPop.this.clickCallback.clickTrue();
                        dismissPop();
                    }
                }
            });
            //窗口
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // This overrides the focusable true passed to the constructor, so the popup opens
            // without focus.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * 显示窗体背景变暗
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            // 0.3 makes the Activity window 30% opaque behind the popup. changePopBlackBg fetches
            // the Context again from the weak reference, and the argument here serves only as a
            // guard.
            changePopBlackBg(0.3f);
        }
    }

    /**
     * 恢复窗体背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // The cast requires the constructor's Context to be an Activity, or it throws
            // ClassCastException.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // Setting alpha to 1 returns the window to fully opaque, reversing the 0.3 dim.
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
        // The field is nulled below, so a call after an earlier dismissal, or before any window
        // existed, throws NullPointerException. Alpha is restored only in the branch where a
        // showing window was closed.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * The caller implements this. It runs once per tap on unbind, before the popup is dismissed.
     */
    public interface ClickCallback {
        void clickTrue();
    }
}

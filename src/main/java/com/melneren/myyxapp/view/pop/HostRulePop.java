/*
 * Shows a full-screen rules panel inflated from pop_host_rule and dims the host Activity window to
 * alpha 0.3 while it is up. Tapping the top backdrop view or the cancel view calls dismissPop,
 * which closes the window and puts the alpha back to 1.0. No dismiss listener is set, so the alpha
 * is restored only through dismissPop. The context must be an Activity, since the dimming methods
 * cast it.
 */
package com.melneren.myyxapp.view.pop;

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

public class HostRulePop {
    private WeakReference<Context> weakReference;

    private PopupWindow popWindow;
    private View popView;

    public HostRulePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop() {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_host_rule, null, false);

            View view = popView.findViewById(R.id.tv_bg_top);
            view.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            View tv_cancel = popView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            // setFocusable(false) overrides the constructor's focusable true before the window is
            // shown; unlike the update dialog, outside touches are enabled here.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * 显示pop背景
     *
     * @param context
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * 消除pop背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lps = ((Activity) context).getWindow()
                    .getAttributes();
            lps.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(lps);
        }
    }

    /**
     * 改变背景透明度
     *
     * @param alpha
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lps = ((Activity) context).getWindow()
                    .getAttributes();
            lps.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lps);
        }
    }

    /**
     * Requires a window from showPop; the field is cleared afterwards so the next showPop builds a
     * fresh one, and the alpha reset runs only here.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}

/*
 * Shows a full-screen PopupWindow inflated from pop_host_authing at the bottom of the screen and
 * dims the host Activity while it is up. showPop inflates the view, wires the background, cancel
 * and tv_line taps, shows the window and lowers the Activity window alpha to 0.3. dismissPop
 * closes the window and puts the alpha back to 1.0. The Context is held only weakly, so each
 * method reads it again and skips its work once it is gone. Every alpha change casts that Context
 * to Activity, so callers must pass an Activity.
 */
package com.melneren.myyxapp.view.pop.noauth;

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

public class HostAuthingPop {

    /**
     * Assigned only when showPop finds a live Context; dismissPop sets it back to null after
     * closing the window.
     */
    private PopupWindow popWindow;
    private View popView;
    /**
     * 为了防止内存泄露, 用弱引用
     */
    private WeakReference<Context> weakReference;

    public HostAuthingPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // Only a weak reference is kept, so the popup does not keep the Activity alive. Every
        // later use goes through get() and has to handle null.
        weakReference = new WeakReference<>(context);
    }

    public interface ClickCallback {
        void lineManager();
    }

    private ClickCallback clickCallback;

    public PopupWindow showPop(ClickCallback clickCallback) {
        // Stored before the Context check, so the callback is replaced even when nothing ends up
        // shown.
        this.clickCallback = clickCallback;
        final Context context = weakReference.get();
        // If the Context has already been collected, nothing is inflated or shown. The method then
        // returns the current popWindow field, which is null unless an earlier popup is still
        // open.
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_host_authing, null, false);
            // 点击黑色背景
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            // 点击取消按钮
            popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            // 点击 tv_line，关闭弹窗后回调 lineManager
            popView.findViewById(R.id.tv_line).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // With no callback registered, the tap does nothing and the popup stays open.
                    // Otherwise the popup is closed first, so the Activity alpha is already back
                    // to 1.0 when lineManager runs.
                    if (HostAuthingPop.this.clickCallback != null) {
                        dismissPop();
                        HostAuthingPop.this.clickCallback.lineManager();
                    }
                }
            });

            // 创建PopupWindow
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // 不获取焦点
            popWindow.setFocusable(false);
            // 设置点击窗口外边窗口消失
            popWindow.setOutsideTouchable(true);
            // 显示Pop
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Pop出现后背景变灰色
            showPopBlackBg(context);

        }
        // The caller gets the live window; closing it directly with dismiss() skips the alpha
        // restore that dismissPop performs, leaving the Activity dimmed.
        return popWindow;
    }

    /**
     * Pop出现后背景变灰色
     *
     * @param context Context
     */
    public void showPopBlackBg(Context context) {
        // The passed Context is only null-checked; the dimming itself uses the weakly held Context
        // inside changePopBlackBg.
        if (context != null) {
            // 0.3 leaves the Activity window 30% opaque behind the popup.
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Pop消失背景恢复正常
     */
    public void backNormalPopBg() {
        final Context context = weakReference.get();
        if (context != null) {
            // Alpha 1.0 is fully opaque and undoes the 0.3 set at show time. The cast requires the
            // stored Context to be an Activity, or it throws ClassCastException.
            WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
            // 设置透明度 0.0~1.0
            wl.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(wl);
        }
    }

    /**
     * 改变Pop背景透明度
     *
     * @param alpha float 透明度
     */
    public void changePopBlackBg(float alpha) {
        final Context context = weakReference.get();
        if (context != null) {
            // Reads the window's current attributes, changes only alpha and writes them back, so
            // other attributes are kept.
            WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
            // 设置透明度 0.0~1.0
            wl.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(wl);
        }
    }

    /**
     * 隐藏弹出层
     */
    public void dismissPop() {
        // Only a showing window is closed. The field is then nulled and the background alpha
        // restored.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}

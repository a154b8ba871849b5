/*
 * Shows a full-screen popup from pop_no_join_village whose text names the feature the user cannot
 * use, and dims the host Activity while it is open. showPop builds the message, wires the
 * background, cancel and tv_join taps, shows the window at the bottom and sets the Activity alpha
 * to 0.3. dismissPop closes the window and restores the alpha to 1.0. The Activity is reached only
 * through a weak reference, and the alpha code casts it to Activity.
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
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

public class NoJoinVillagePop {

    /**
     * Holds the window between a successful showPop and dismissPop.
     */
    private PopupWindow popWindow;
    private View popView;
    /**
     * 为了防止内存泄露, 用弱引用
     */
    private WeakReference<Context> weakReference;

    public NoJoinVillagePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // The weak reference keeps this popup from holding the Activity in memory; any use must
        // first check get() for null.
        weakReference = new WeakReference<>(context);
    }

    public interface ClickCallback {
        void clickCallback();
    }

    private ClickCallback clickCallback;

    public PopupWindow showPop(String messageShowName, ClickCallback clickCallback) {
        // Saved even when the Context is gone and no popup appears.
        this.clickCallback = clickCallback;
        final Context context = weakReference.get();
        // Without a live Context nothing is shown, and the current popWindow field is returned as
        // is, null when no popup is open.
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_no_join_village, null, false);

            ((TextView) popView.findViewById(R.id.tv_name)).setText("您尚未加入小区，暂不能使用\n" + messageShowName + "功能。");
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

            // 去加入
            popView.findViewById(R.id.tv_join).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // If no callback was given, the tap is ignored and the popup stays. Otherwise
                    // the callback runs first and the popup is closed afterwards.
                    if (NoJoinVillagePop.this.clickCallback != null) {
                        NoJoinVillagePop.this.clickCallback.clickCallback();
                        dismissPop();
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
        // A caller who dismisses this window directly bypasses backNormalPopBg, so the Activity
        // stays at alpha 0.3.
        return popWindow;
    }

    /**
     * Pop出现后背景变灰色
     *
     * @param context Context
     */
    public void showPopBlackBg(Context context) {
        // Dims to 0.3 through changePopBlackBg, which uses the stored weak Context rather than
        // this argument.
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Pop消失背景恢复正常
     */
    public void backNormalPopBg() {
        final Context context = weakReference.get();
        if (context != null) {
            // 1.0 is full opacity, reversing the 0.3 dim. This line requires the stored Context to
            // be an Activity.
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
            // Only alpha changes in the copied attributes; setAttributes applies them back to the
            // Activity window.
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
        // Closes the window only while it is showing, then clears the field and returns the
        // Activity to full opacity.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}

/*
 * Shows a full-screen popup that asks the user to confirm switching to an authenticated identity.
 * The message names the community and the house whose address the home page will use afterwards.
 * showPop inflates the layout, wires three buttons, shows the PopupWindow and dims the host
 * Activity to alpha 0.3. dismissPop closes the popup and restores alpha 1. The host Context is
 * reached only through a WeakReference, so each window change first checks that the Context still
 * exists. Only the switch button reports to the caller, through clickTrue, and the popup closes
 * after that call.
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

public class ChangeHasAuthIdentidyPop {
    private PopupWindow popWindow;
    private View popView;
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;

    public ChangeHasAuthIdentidyPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Nothing is built when the Context has been reclaimed, so the method then returns whatever
     * popWindow already held, which is null on a first call. The message puts areaName and
     * houseName inside quotes, and a null argument prints as "null".
     */
    public PopupWindow showPop(String areaName, String houseName, ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        final Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_has_auth_identidy, null, false);
            TextView tv_name = popView.findViewById(R.id.tv_name);
            tv_name.setText("切换身份后，首页功能服务地址变更为“" + areaName + "”小区“" + houseName + "”地址。");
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
                    // dismissPop sits inside this check, so without a callback the switch button
                    // does nothing and the popup stays open.
                    if (ChangeHasAuthIdentidyPop.this.clickCallback != null) {
                        ChangeHasAuthIdentidyPop.this.clickCallback.clickTrue();
                        dismissPop();
                    }
                }
            });

            //窗口
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // The constructor call passes focusable true, but this call overrides it, so the popup
            // is shown without taking focus.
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
            // 0.3 leaves the host window 30% opaque behind the popup. Only the parameter is
            // null-checked here, because changePopBlackBg resolves its own Context from the weak
            // reference.
            changePopBlackBg(0.3f);
        }
    }

    /**
     * 恢复窗体背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // The cast throws ClassCastException unless the constructor received an Activity.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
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
        // popWindow is nulled after dismissal, so a second call, or a call before showPop created
        // a window, throws NullPointerException here. Alpha is restored only when the window was
        // actually showing.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * The caller implements this. It runs before the popup is dismissed, once per tap on the
     * switch button.
     */
    public interface ClickCallback {
        void clickTrue();
    }
}

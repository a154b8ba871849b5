/*
 * Shows a full-screen confirmation popup inflated from pop_delect_village_code and dims the host
 * window while it is open. The Context is held only through a WeakReference, so each method that
 * shows the popup or changes the background first checks that the context still exists, then casts
 * it to Activity. showPop stores the callback and wires three views: the top background view and
 * the cancel view dismiss the popup, and the confirm view runs the callback and then dismisses.
 * showPop returns the popWindow field, which it leaves unchanged if the context is gone.
 * dismissPop closes the window, clears the field and restores full window alpha.
 */
package com.melneren.myyxapp.view;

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

public class DelectVillageCodeManagerPop {

    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;
    private View popView;

    public DelectVillageCodeManagerPop(Context context) {
        if (null != weakReference) {
            weakReference.clear();
            weakReference = null;
        }
        // The context must be an Activity, because the background methods cast it to one.
        weakReference = new WeakReference<>(context);
    }
    /**
     * 显示底部弹出框
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_delect_village_code, null, false);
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
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // With no callback set, the confirm view does nothing and the popup stays
                    // open.
                    if (null != DelectVillageCodeManagerPop.this.clickCallback) {
                        DelectVillageCodeManagerPop.this.clickCallback.clickCallback();
                        dismissPop();
                    }
                }
            });
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
            // setFocusable(false) overrides the true passed to the constructor.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
            showPopBlackBg(context);
        }
        return popWindow;
    }

    private ClickCallback clickCallback;
    public interface ClickCallback{
        void clickCallback();
    }

    public void showPopBlackBg(Context context) {
        //设置Pop弹窗时背景变暗
        if(null != context){
            // Dims the host window to 30% alpha. backNormalPopBg later resets it to 1.
            changePopBlackBg(0.3f);
        }
    }

    public void backNormalPopBg() {
        //设置Pop弹窗时背景恢复正常
        Context context = weakReference.get();
        if (null != context) {
            // The cast requires an Activity context, and any other Context type throws
            // ClassCastException.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * 改变背景透明度
     * @param number 窗口透明度
     */
    public void changePopBlackBg(float number) {
        Context context = weakReference.get();
        if (null != context) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = number;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismissPop() {
        // Requires a non-null popWindow, meaning showPop ran with a live context and no earlier
        // dismiss has cleared the field.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            // Window alpha is restored only when a popup was actually showing.
            backNormalPopBg();
        }
    }
}

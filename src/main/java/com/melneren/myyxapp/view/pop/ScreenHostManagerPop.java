/*
 * Shows a full-screen bottom filter popup for host management whose confirm button asks the caller
 * to apply the filter through ClickCallback. It holds the context weakly and builds a new view and
 * PopupWindow on each showPop call. dismissPop closes the current window and clears the field.
 */
package com.melneren.myyxapp.view.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

//筛选主持人管理
public class ScreenHostManagerPop {
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;

    public ScreenHostManagerPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(final ClickCallback clickCallback) {
        Context context = weakReference.get();
        // With the context collected, nothing is shown and the existing popWindow field is
        // returned, which may be null.
        if (context == null) return popWindow;
        popView = LayoutInflater.from(context).inflate(R.layout.pop_screen_safe, null, false);
        popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismissPop();
            }
        });
        // Both the top area and ll_bg close the popup without reporting anything.
        popView.findViewById(R.id.ll_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismissPop();
            }
        });
        popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The callback runs before the popup is dismissed; with no callback, confirm does
                // nothing and the popup stays open.
                if (clickCallback != null) {
                    clickCallback.screenData();
                    dismissPop();
                }
            }
        });

        popWindow = new PopupWindow(popView, ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT, true);
        popWindow.setFocusable(false);//如果为false 键盘穿透
        popWindow.setOutsideTouchable(true);//点击外部取消 false 要求所有地区不能随意取消(有输入框/文本框输入时)
        popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        return popWindow;
    }

    public void dismissPop() {
        // The field is cleared after closing, so the next showPop builds a new window.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface ClickCallback {
        void screenData();
    }
}

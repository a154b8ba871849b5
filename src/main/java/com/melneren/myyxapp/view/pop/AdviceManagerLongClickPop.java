/*
 * Shows a full-screen popup with two actions, reported as forbiden and delect, over a host
 * activity dimmed to alpha 0.3. showPop wires the background and cancel taps to close, and each
 * action to close first and then call its callback method; dismissPop restores alpha to 1. The
 * context is held weakly and must be an Activity, and dismissPop needs a window made by showPop.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

public class AdviceManagerLongClickPop {
    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;// 上下文

    private ClickCallback clickCallback; //点击事件


    public AdviceManagerLongClickPop(Context mContext) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // Held weakly; once the context is collected, showPop builds nothing and returns the
        // popWindow field unchanged.
        weakReference = new WeakReference<>(mContext);
    }

    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_long_clikc_deal_advice_pop, null, false);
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
            // Go by the ids, not the variable names: bt_delect is bound to R.id.bt_forbiden and
            // triggers forbiden(), while bt_delect2 is bound to R.id.bt_delect and triggers
            // delect().
            TextView bt_delect = popView.findViewById(R.id.bt_forbiden);
            bt_delect.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The popup is dismissed and alpha restored before the callback runs; with no
                    // callback the tap does nothing.
                    if (clickCallback != null) {
                        dismissPop();
                        clickCallback.forbiden();
                    }

                }
            });
            TextView bt_delect2 = popView.findViewById(R.id.bt_delect);
            bt_delect2.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        dismissPop();
                        clickCallback.delect();
                    }
                }
            });

            // setFocusable(false) overrides the constructor's true. Outside touches are enabled,
            // but the window fills the screen, so closing comes from tv_bg_top and tv_cancel.
            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                    .MATCH_PARENT, true);
            popWindow.setFocusable(false);//焦点为关闭
            popWindow.setOutsideTouchable(true);//设置点击空白处可以关闭popwindow展示
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            showPopBlackBg(context);


        }
        return popWindow;
    }

    /**
     * Only the argument is null-checked; the window dimmed is the one behind weakReference.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * The held context is cast to Activity, so a non-Activity context throws ClassCastException.
     */
    public void backNormalPopBg() {
        Context activity = weakReference.get();
        if (activity != null) {
            WindowManager.LayoutParams lp = ((Activity) activity).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) activity).getWindow().setAttributes(lp);
        }
    }

    /**
     * setAttributes applies the new alpha; editing lp by itself does not change the window.
     */
    public void changePopBlackBg(float transparent) {
        Context activity = weakReference.get();
        if (activity != null) {
            WindowManager.LayoutParams lp = ((Activity) activity).getWindow().getAttributes();
            lp.alpha = transparent;
            ((Activity) activity).getWindow().setAttributes(lp);
        }
    }


    /**
     * Restores alpha only after a real dismiss, inside the isShowing check; popWindow must already
     * exist from showPop.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();//关闭pop
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * forbiden comes from the R.id.bt_forbiden view and delect from R.id.bt_delect.
     */
    public interface ClickCallback {
        void forbiden();

        void delect();

    }
}

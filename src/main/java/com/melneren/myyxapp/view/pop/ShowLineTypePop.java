/*
 * Offers the same phone-or-chat choice as a PopupWindow that covers the whole screen from the
 * bottom. showPop inflates pop_line_type, wires the buttons to the callback and dismissPop, shows
 * the window and dims the activity to 0.3 alpha. Full opacity comes back only through dismissPop,
 * since no dismiss listener is set on the window.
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

public class ShowLineTypePop {
    /**
     * Held weakly and cast to Activity by the dim helpers, so the context has to be an Activity.
     */
    private WeakReference<Context> weakReference;
    private View popView;

    //点击回调的接口
    public interface ClickCallback {
        void chat();

        void phone();
    }

    private PopupWindow popWindow;
    /**
     * Replaced on each showPop call; if it is null, the phone and chat buttons neither call
     * anything nor close the popup.
     */
    private ClickCallback clickCallback;

    /**
     * Only wraps the context; no view exists until showPop.
     */
    public ShowLineTypePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        this.weakReference = weakReference;
    }


    /**
     * Builds and shows the popup and returns it. If the context has been cleared nothing is built
     * and the current popWindow field is returned.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_line_type, null, false);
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
            popView.findViewById(R.id.bt_phone).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Calls the callback first and dismisses afterwards, so the caller acts while
                    // the popup is still on screen.
                    if (ShowLineTypePop.this.clickCallback != null) {
                        ShowLineTypePop.this.clickCallback.phone();
                        dismissPop();
                    }
                }
            });
            popView.findViewById(R.id.bt_chat).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (ShowLineTypePop.this.clickCallback != null) {
                        ShowLineTypePop.this.clickCallback.chat();
                        dismissPop();
                    }
                }
            });


            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Overrides the focusable value passed to the constructor, so the popup does not take
            // focus.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);//允许外部点击
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(baseActivity);
        }

        return popWindow;
    }


    /**
     * The context only gates the call; the dimming reads its own context from weakReference.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }


    /**
     * Sets the activity window back to full opacity once the popup closes.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Lower alpha dims the whole activity window; showPopBlackBg uses 0.3.
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Dismisses, drops the window reference and restores the background in one step, so every exit
     * path goes through here.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}

/*
 * Shows a full-screen bottom popup with a cancel action and a line action, and dims the host
 * activity while it is open. showPop inflates the layout and wires three taps: the tv_bg_top view
 * and cancel only dismiss, while the line action calls ClickCallback.line and then dismisses.
 * dismissPop closes a showing window, clears the reference and restores the window alpha to 1.0.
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

public class DelectCodeLineKfPop {

    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;
    private ClickCallback clickCallback;

    /**
     * Keeps only a weak reference to the host so the popup does not keep it alive.
     */
    public DelectCodeLineKfPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Returns null and shows nothing when the context has already been collected.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_delect_code_line_kf, null, false);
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
            popView.findViewById(R.id.tv_line).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // If no callback was given, tapping the line action neither calls anything nor
                    // closes the popup.
                    if (DelectCodeLineKfPop.this.clickCallback != null) {
                        DelectCodeLineKfPop.this.clickCallback.line();
                        dismissPop();
                    }
                }
            });

            //params 1 view,2width,3height,4focusable：需要获取焦点的如EdiText设置为true或者在xml中设置，反之则为false
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
            // The later setFocusable(false) overrides the true passed to the constructor.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);//点击外部消失
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示在下面

            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * Dims the host window to alpha 0.3; the context argument is only checked for null.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Casts the context to Activity, so it must be one; alpha 1.0 removes the dimming.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void changePopBlackBg(float bgAlpha) {
        // Applies the given alpha to the whole activity window behind the popup.
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismissPop() {
        // Closes only when showing, then clears the window so a later showPop creates a new one.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    public interface ClickCallback {
        void line();
    }

}

/*
 * Shows a full-screen bottom popup offering two picture sources and reports the user's choice
 * through ClickCallback. The caller builds it with a Context that must be an Activity, then calls
 * showPop, which inflates the layout, wires the click handlers and dims the activity window to
 * alpha 0.3. The two choice buttons call takePic or nativePic and then dismissPop, which closes
 * the window and sets the alpha back to 1. The context is held weakly, so each step that reads it
 * first checks that it still exists.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

/**
 * 选择 照相或者本地  的弹框
 */
public class ShowPicPop {
    /**
     * Weak so the popup does not keep the Activity alive; showPop, backNormalPopBg and
     * changePopBlackBg read it again on each call and skip their work once it is cleared.
     */
    private WeakReference<Context> weakReference;
    /**
     * Replaced on every showPop call and read only when a choice button is clicked, so the most
     * recent caller's callback is the one that receives the choice.
     */
    private ClickCallback clickCallback;
    private PopupWindow popWindow;
    private View popView;

    public ShowPicPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_show_pic_pop, null, false);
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
            popView.findViewById(R.id.bt_take).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // With no callback set, the click does nothing and the popup stays open;
                    // dismissal follows only a delivered choice.
                    if (ShowPicPop.this.clickCallback!=null){
                        ShowPicPop.this.clickCallback.takePic();
                        dismissPop();
                    }

                }
            });
            popView.findViewById(R.id.bt_native).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (ShowPicPop.this.clickCallback!=null){
                        ShowPicPop.this.clickCallback.nativePic();
                        dismissPop();
                    }
                }
            });
            // -1 is MATCH_PARENT for both width and height, so the popup covers the screen and the
            // layout places its own content; the focusable flag passed as true here is switched
            // off on the next line.
            popWindow = new PopupWindow(popView, -1, -1, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
        }

        // Null when the context was already collected on a first call, because popWindow is only
        // assigned inside the branch above.
        return popWindow;
    }

    /**
     * 弹窗 的黑色背景
     */
    public void showPopBlackBg(Context context) {
        // The argument is used only for this null check; the dimming itself goes through
        // changePopBlackBg, which reads the weakly held context.
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * 恢复正常的pop背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // The held context must be an Activity or this cast throws; alpha 1 returns the
            // activity window to full opacity.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }


    /**
     * 改变pop背景的颜色
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // alpha applies to the whole activity window behind the popup, so the 0.3 passed by
            // showPopBlackBg darkens everything except the popup's own window.
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 取消弹窗
     */
    public void dismissPop() {
        // Expects popWindow to have been set by showPop; the order is dismiss, drop the reference,
        // then restore the activity alpha.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    public interface ClickCallback {
        void takePic();

        void nativePic();

    }
}

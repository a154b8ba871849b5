/*
 * Shows a full-screen bottom popup that names an authenticated channel and asks whether to unbind
 * it. showPop writes the name into tv_name, wires the close and confirm clicks, and dims the
 * activity window to alpha 0.3. Confirming via tv_line calls trueClick and then dismissPop, which
 * closes the window and restores the alpha to 1. The Context is held weakly and must be an
 * Activity, because the window alpha is set through an Activity cast.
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

/**
 *已认证渠道的解绑
 */
public class UnbindAuthChannelPop {
    /**
     * Weak so the popup does not keep the Activity alive; the show, dim and restore methods skip
     * their work once it has been cleared.
     */
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;
    private PopupWindow popWindow;
    private View popView;

    public UnbindAuthChannelPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * name is shown as given; clickCallback replaces any callback stored by an earlier call.
     */
    public PopupWindow showPop(ClickCallback clickCallback,String name) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_unbind_auth_channel, null, false);
            TextView tv_name=popView.findViewById(R.id.tv_name);
            tv_name.setText(name);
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
                    // Without a callback, the confirm click neither reports anything nor closes
                    // the popup.
                    if (UnbindAuthChannelPop.this.clickCallback!=null){
                        UnbindAuthChannelPop.this.clickCallback.trueClick();
                        dismissPop();
                    }
                }
            });
            // -1 is MATCH_PARENT for width and height; the focusable true passed here is turned
            // off on the next line.
            popWindow = new PopupWindow(popView, -1, -1, true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
        }

        // Null if the context was gone before any window had been created.
        return popWindow;
    }

    /**
     * 弹窗 的黑色背景
     */
    public void showPopBlackBg(Context context) {
        // The argument is used only for this null check; the actual dimming reads the weakly held
        // context.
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
            // Throws if the held context is not an Activity; alpha 1 is full opacity.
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
            // Applies to the whole activity window behind the popup, so 0.3 darkens everything
            // except the popup.
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 取消弹窗
     */
    public void dismissPop() {
        // Expects popWindow from showPop; the order is dismiss, clear the field, then restore the
        // alpha.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    public interface ClickCallback {
        void trueClick();

    }
}

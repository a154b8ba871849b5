/*
 * Shows a full-screen logout confirmation popup. Tapping the confirm view reports the choice
 * through ClickCallback and closes the popup, while cancel and the top background area only close
 * it. It dims the host Activity window to alpha 0.3 on show. No dismiss listener is set, so
 * dismissPop restores alpha 1.0 itself. The context is kept weakly and must be an Activity for the
 * window casts.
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

public class LoginOutPop {

    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;


    public LoginOutPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    private ClickCallback clickCallback;

    /**
     * Stores the callback before building the view so the confirm listener reads the current one;
     * returns null when the context is already gone.
     */
    public PopupWindow showPop(ClickCallback clickCallback1) {
        this.clickCallback = clickCallback1;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_login_out, null, false);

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

            // The logout callback runs before the popup closes, and closing happens only if a
            // callback was set.
            popView.findViewById(R.id.tv_line).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (LoginOutPop.this.clickCallback != null) {
                        LoginOutPop.this.clickCallback.loginOut();
                        dismissPop();
                    }
                }
            });

            // Built focusable, then switched to unfocusable by the next call.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            //设置PopupWindow是否获取焦点
            popWindow.setFocusable(false);
            //设置PopupWindow是否能响应点击事件外部，true：能，false：不能
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // Dims after showing, mirroring the restore that dismissPop performs.
            showPopBlackBg(context);

        }
        return popWindow;
    }


    /**
     * @apiNote 弹出一个popwindow 的时候，背景变暗
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3F);
        }

    }

    /**
     * @apiNote pop消失时， 背景恢复正常
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(params);
        }

    }

    /**
     * Writes the alpha into the Activity window attributes; showPopBlackBg passes 0.3, and
     * backNormalPopBg writes 1.0 the same way.
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }


    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            // Restores the background here because no dismiss listener is registered to do it.
            backNormalPopBg();
        }
    }


    public interface ClickCallback {
        void loginOut();
    }


}

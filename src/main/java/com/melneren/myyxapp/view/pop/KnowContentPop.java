/*
 * Shows a full-screen notice popup with a caller-supplied title and a single button; the button
 * and the top background area both close it. It dims the host Activity window to alpha 0.3 when
 * shown. No dismiss listener is set, so dismissPop restores alpha 1.0 itself after closing the
 * window. The context must be an Activity for the window casts to succeed.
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
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

public class KnowContentPop {

    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;


    public KnowContentPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }


    /**
     * titleName goes straight into tv_name; returns null and shows nothing if the context has
     * already been released.
     */
    public PopupWindow showPop(String titleName) {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_know_content_village, null, false);

            TextView tv_name = popView.findViewById(R.id.tv_name);
            tv_name.setText(titleName);

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            View tv_join = popView.findViewById(R.id.tv_join);
            tv_join.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            // The constructor's focusable true is overridden just below, leaving the window
            // unfocusable.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            //设置PopupWindow是否获取焦点
            popWindow.setFocusable(false);
            //设置PopupWindow是否能响应点击事件外部，true：能，false：不能
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // Dimming runs after the window is shown, so the Activity window behind the popup is
            // darkened.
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
     * Used by showPopBlackBg with 0.3, and backNormalPopBg writes 1.0 the same way; both re-read
     * the weak reference.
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
            // Needed here because this class registers no dismiss listener to restore the
            // background.
            backNormalPopBg();
        }
    }

}

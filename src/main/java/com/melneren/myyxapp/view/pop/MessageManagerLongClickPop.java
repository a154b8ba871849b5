/*
 * Shows a full-screen popup with three actions for a long-pressed message and reports the chosen
 * action through ClickCallback. showPop inflates the layout, wires the close and action buttons,
 * shows the window and dims the host window to 0.3 alpha. dismissPop closes the popup and restores
 * alpha 1.0. The context is held weakly and read again on each call, and it must be an Activity,
 * because the dimming code casts it to one.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

//消息管理长按
public class MessageManagerLongClickPop {
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private ClickCallback clickCallback;
    private View popView;

    public MessageManagerLongClickPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * If the context has been collected, nothing is shown and the current popWindow field is
     * returned, which is null before the first show.
     */
    public PopupWindow showPop(final ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context == null) return popWindow;
        popView = LayoutInflater.from(context).inflate(R.layout.pop_long_clikc_deal_message_pop, null, false);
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
        ((TextView) popView.findViewById(R.id.bt_forbiden)).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Each action button does nothing when there is no callback; otherwise it closes
                // the popup first, which also restores the background, and then reports the
                // action.
                if (clickCallback == null) return;
                dismissPop();
                clickCallback.forbiden();
            }
        });
        ((TextView) popView.findViewById(R.id.bt_delect)).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback == null) return;
                dismissPop();
                clickCallback.delect();
            }
        });
        ((TextView) popView.findViewById(R.id.bt_good)).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback == null) return;
                dismissPop();
                clickCallback.good();
            }
        });

        // The constructor's focusable value of true is replaced by the setFocusable(false) on the
        // next line, which takes effect because it runs before the window is shown.
        popWindow = new PopupWindow(popView, ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT, true);
        popWindow.setFocusable(false);//如果为false 键盘穿透
        popWindow.setOutsideTouchable(true);//点击外部取消 false 要求所有地区不能随意取消(有输入框/文本框输入时)
        popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        // The host window is dimmed only after the popup is shown, and dismissPop undoes the
        // dimming.
        showPopBlackBg(context);
        return popWindow;
    }

    //设置pop背景变黑
    public void showPopBlackBg(Context context) {
        // Only the null check uses this argument; changePopBlackBg reads the context from the weak
        // reference again.
        if (context != null)
            changePopBlackBg(0.3f);
    }

    //设置pop背景恢复
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // Precondition: the context passed to the constructor must be an Activity, or this
            // cast throws.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();//最好写在show()方法中
            layoutParams.alpha = 1.0f;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    //改变pop背景颜色
    public void changePopBlackBg(float value) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();//最好写在show()方法中
            layoutParams.alpha = value;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    public void dismissPop() {
        // Dismissing, clearing the field and restoring alpha all happen only while the popup is
        // showing.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }


    public interface ClickCallback {
        void forbiden();

        void delect();

        void good();
    }

}
